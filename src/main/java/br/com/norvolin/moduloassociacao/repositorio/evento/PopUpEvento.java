package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the pop-up announcements, or the choice recorded on one; mensagemErro is set instead when the request failed. */
public class PopUpEvento {

    /**
     * Receivers should test mensagemErro before reading the reply.
     */
    public JsonObject retornoPopUp;
    public String mensagemErro;
}
