package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the associate's documents; mensagemErro is set instead when the request failed. */
public class DocumentosAssociadoEvento {

    /**
     * Receivers check mensagemErro before reading retornoApi, as DocumentosActivity does.
     */
    public JsonObject retornoApi;
    public String mensagemErro;
}
