package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the association's data; mensagemErro is set instead when the request failed. */
public class AssociacaoEvento {

    /**
     * Receivers should test mensagemErro before reading the reply.
     */
    public JsonObject retornoAssociacao;
    public String mensagemErro;
}
