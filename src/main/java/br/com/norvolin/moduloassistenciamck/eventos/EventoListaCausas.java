package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/** Answer of the MCK API for the causes and their checklists, or the transport error. */
public class EventoListaCausas {
    /**
     * Filled by RepositorioMCK.listarCausas's callback, then posted on BusProvider.
     */
    public String mensagemErro;
    public JsonObject retornoListaCausas;
}
