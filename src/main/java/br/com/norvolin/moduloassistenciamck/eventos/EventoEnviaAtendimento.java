package br.com.norvolin.moduloassistenciamck.eventos;

import com.google.gson.JsonObject;

/** Answer of the MCK API for the update of a request, or the transport error. */
public class EventoEnviaAtendimento {
    /**
     * Both fields are set together from one RepositorioMCK callback, just before posting.
     */
    public String mensagemErro;
    public JsonObject retornoAtendimento;
}
