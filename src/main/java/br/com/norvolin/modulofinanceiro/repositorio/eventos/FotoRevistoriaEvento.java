package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the photo sent for a re-inspection; mensagemErro is set instead when the request failed. */
public class FotoRevistoriaEvento {

    /**
     * Public fields, filled by RepositorioFinanceiro just before the event is posted.
     */
    public JsonObject retornoFotoRevistoria;
    public String mensagemErro;
}
