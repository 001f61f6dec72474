/*
 * Holds one tracker position as Gson fills it from an item of the Power API's aData. Every field
 * stays text, speed and coordinates included, and callers convert as needed.
 */
package br.com.norvolin.modulopowerv2.dto;

/** A position the tracker sent; dh_gps is "yyyy-MM-dd HH:mm:ss". */
public class ClassePowerDadosPosicoes {

    /**
     * Field names match the API's JSON keys, so renaming one leaves it null after parsing.
     */
    private String eqpt_serial;
    private String dh_gps;
    private String endereco_proximo;
    private String velocidade;
    private String odometro;
    private String horimetro;
    private String latitude;
    private String longitude;

    public String getEqpt_serial() {
        return eqpt_serial;
    }

    public String getDh_gps() {
        return dh_gps;
    }

    public String getEndereco_proximo() {
        return endereco_proximo;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public String getOdometro() {
        return odometro;
    }

    public String getHorimetro() {
        return horimetro;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
