package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the invoices of the associate; mensagemErro is set instead when the request failed. */
public class SegundaViaEvento {

    /**
     * Public fields, filled by RepositorioFinanceiro just before the event is posted.
     */
    public JsonObject retornoSegundaVia;
    public String mensagemErro;
}
