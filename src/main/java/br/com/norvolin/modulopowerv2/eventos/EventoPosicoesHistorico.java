package br.com.norvolin.modulopowerv2.eventos;

import com.google.gson.JsonObject;

/** Answer of the Power API to the positions search; mensagemErro is set instead when the request failed. */
public class EventoPosicoesHistorico {

    /**
     * Set by RepositorioPower just before posting: on error the answer is null, on success
     * mensagemErro is null.
     */
    public JsonObject retornoPosicoes;
    public String mensagemErro;
}
