package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/** Answer of the MCK API for the opening of a request, or the transport error. */
public class EventoNovoAtendimento {
    /**
     * Filled by RepositorioMCK.novoAtendimento's callback, then posted on BusProvider.
     */
    public String mensagemErro;
    public JsonObject retornoNovoAtendimento;
}
