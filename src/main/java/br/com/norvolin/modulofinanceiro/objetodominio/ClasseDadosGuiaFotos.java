package br.com.norvolin.modulofinanceiro.objetodominio;

import java.io.Serializable;

/** One photo guide of a vehicle's re-inspection: what to shoot, how many photos and how many are taken. */
public class ClasseDadosGuiaFotos implements Serializable {

    /**
     * Serializable, so a guide can travel as an Intent or Bundle extra. There are no setters, so
     * values come from the API answer.
     */
    private String Id;
    private String Placa;
    private String Legenda;
    private String MolduraFoto;
    /**
     * MinFotos and MaxFotos bound the photo count for this guide. TotalFotos is how many are
     * already taken.
     */
    private int MinFotos;
    private int MaxFotos;
    private int TotalFotos;
    private boolean Selfie;

    public String getId() {
        return Id;
    }

    public String getPlaca() {
        return Placa;
    }

    public String getLegenda() {
        return Legenda;
    }

    /** The address of the frame image drawn over the camera. */
    public String getMolduraFoto() {
        return MolduraFoto;
    }

    public int getMinFotos() {
        return MinFotos;
    }

    public int getMaxFotos() {
        return MaxFotos;
    }

    public int getTotalFotos() {
        return TotalFotos;
    }

    public boolean isSelfie() {
        return Selfie;
    }
}
