package br.com.norvolin.modulorastreamentogetrak.dto;

/** A vehicle as the Getrak API sends it, in its vehicle list and in its positions. */
public class ClasseVeiculoGetrak {

    /**
     * All values, coordinates, speed and odometer too, are held as strings.
     */
    private String id_veiculo;
    private String placa;
    private String modelo;
    private String lat;
    private String lon;
    private String velocidade;
    private String hodometro;

    public String getId_veiculo() {
        return id_veiculo;
    }

    public String getPlaca() {
        return placa;
    }

    public String getModelo() {
        return modelo;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public String getHodometro() {
        return hodometro;
    }
}
