package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the push token registration; mensagemErro is set instead when the request failed. */
public class PushEvento {

    /**
     * Receivers should test mensagemErro before reading the reply.
     */
    public JsonObject retornoPush;
    public String mensagemErro;
}
