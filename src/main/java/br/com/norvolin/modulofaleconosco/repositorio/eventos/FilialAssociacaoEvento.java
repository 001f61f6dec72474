package br.com.norvolin.modulofaleconosco.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API with its branches; mensagemErro is set instead when the request failed. */
public class FilialAssociacaoEvento {

    /**
     * Set in FilialRepositorio.consultarFiliaisAssociacao's callback, then posted on BusProvider.
     */
    public JsonObject retornoFilial;
    public String mensagemErro;
}
