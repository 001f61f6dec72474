package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for the associate's financial situation; mensagemErro is set instead when the request failed. */
public class SituacaoFinanceiraEvento {

    /**
     * Public and filled in the request callback just before the event is posted.
     */
    public JsonObject retornoSituacaoFinanceira;
    public String mensagemErro;
}
