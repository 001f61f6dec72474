package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the WebAssist API for the vehicle type lookup, or the transport error. */
public class IdTipoVeiculoEventoWebAssist {
    public String mensagemErro;
    /**
     * Only one of the two is set per answer; the other stays null.
     */
    public JsonObject retornoApi;
}
