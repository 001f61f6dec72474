package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the photo guides of a vehicle's re-inspection; mensagemErro is set instead when the request failed. */
public class GuiasFotosRevistoriaEvento {

    /**
     * Public fields, filled by RepositorioFinanceiro just before the event is posted.
     */
    public JsonObject retornoGuiasFotos;
    public String mensagemErro;
}
