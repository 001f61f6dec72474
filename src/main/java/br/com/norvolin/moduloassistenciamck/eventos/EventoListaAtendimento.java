package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/** Answer of the MCK API for the vehicle's request history, or the transport error. */
public class EventoListaAtendimento {
    /**
     * Filled by RepositorioMCK.listarAtendimento's callback, then posted on BusProvider.
     */
    public String mensagemErro;
    public JsonObject retornoListaAtendimento;
}
