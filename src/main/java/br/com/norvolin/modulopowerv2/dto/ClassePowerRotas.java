package br.com.norvolin.modulopowerv2.dto;

/** A trip of the vehicle; latitude holds the start as "lat,lng" and longitude the end, "," when absent. */
public class ClassePowerRotas {

    private String tipo;
    private String data_inicio;
    /**
     * Distancia and tempo_total are kept as text.
     */
    private String distancia;
    private String tempo_total;
    private String endereco_inicio;
    /**
     * Check for the bare "," before reading coordinates from it or from longitude.
     */
    private String latitude;
    private String longitude;

    public String getTipo() {
        return tipo;
    }

    public String getData_inicio() {
        return data_inicio;
    }

    public String getDistancia() {
        return distancia;
    }

    public String getTempo_total() {
        return tempo_total;
    }

    public String getEndereco_inicio() {
        return endereco_inicio;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
