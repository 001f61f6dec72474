package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the ombudsman request sent; mensagemErro is set instead when the request failed. */
public class OuvidoriaEvento {

    /**
     * Receivers should test mensagemErro before reading the reply.
     */
    public JsonObject retornoOuvidoria;
    public String mensagemErro;
}
