package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the WebAssist API for the event types and services of a vehicle type, or the transport error. */
public class ServicosEventoWebAssist {
    public String mensagemErro;
    /**
     * On a transport error, retornoServicos is null and mensagemErro holds the text.
     */
    public JsonObject retornoServicos;
}
