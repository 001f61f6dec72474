package br.com.norvolin.modulomundo7.objetodominio;

import com.google.gson.Gson;

import java.io.Serializable;

/** A vehicle of the Mundo7 tracker; identificador is its plate. */
public class ClasseVeiculoMundo7 implements Serializable {

    private String identificador;
    private String modelo;
    /**
     * Position, time and speed stay as text. Nothing here converts them to numbers.
     */
    private String latitude;
    private String longitude;
    private String data;
    private String velocidade;

    public String getIdentificador() {
        return identificador;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getData() {
        return data;
    }

    public String getVelocidade() {
        return velocidade;
    }

    /** The vehicle as JSON, as the consumption log records it. */
    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a vehicle with no position yet prints only
        // its plate and model.
        return new Gson().toJson(this);
    }
}
