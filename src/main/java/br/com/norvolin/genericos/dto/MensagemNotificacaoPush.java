/*
 * Holds one push message: text fields with getters only, plus a read flag, the one value with a
 * setter. Being Serializable, it can travel as an Intent extra, as CentroDeNotificacao sends it.
 */
package br.com.norvolin.genericos.dto;

import java.io.Serializable;

/** A push notification received, kept in the stored list until read. */
public class MensagemNotificacaoPush implements Serializable {

    private String Id;
    private String Titulo;
    private String Mensagem;
    private String Data;
    private String Hora;
    private String TelaDestino;
    /**
     * Starts empty rather than null, so a message without an image reads as an empty string.
     */
    private String UrlImagem = "";
    private boolean MensagemVisualizada;

    public String getId() {
        return Id;
    }

    public String getTitulo() {
        return Titulo;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public String getData() {
        return Data;
    }

    public String getHora() {
        return Hora;
    }

    public String getTelaDestino() {
        return TelaDestino;
    }

    public String getUrlImagem() {
        return UrlImagem;
    }

    public boolean isMensagemVisualizada() {
        return MensagemVisualizada;
    }

    public void setMensagemVisualizada(boolean mensagemVisualizada) {
        MensagemVisualizada = mensagemVisualizada;
    }
}
