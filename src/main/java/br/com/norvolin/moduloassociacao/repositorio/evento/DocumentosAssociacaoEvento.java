package br.com.norvolin.moduloassociacao.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the association's documents; mensagemErro is set instead when the request failed. */
public class DocumentosAssociacaoEvento {

    /**
     * Receivers check mensagemErro before reading the reply, as DocumentosActivity does.
     */
    public JsonObject retornoDocumento;
    public String mensagemErro;
}
