package br.com.norvolin.moduloeventos.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the events of a vehicle; mensagemErro is set instead when the request failed. */
public class ListarEventos {

    /**
     * Set in RepositorioEventos.consultarListaEventoPorIdVeiculo's callback, then posted on
     * BusProvider.
     */
    public JsonObject retornoListaEventos;
    public String mensagemErro;
}
