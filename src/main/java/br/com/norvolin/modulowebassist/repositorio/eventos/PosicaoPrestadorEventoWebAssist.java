package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/**
 * Answer of the WebAssist API for the provider's position, or the transport error. The reply
 * starts empty, so after a transport error the screen finds no "result" and shows mensagemErro.
 */
public class PosicaoPrestadorEventoWebAssist {
    public String mensagemErro;
    /**
     * RepositorioWebAssist replaces this only with a non-null reply, so it never becomes null.
     */
    public JsonObject retornoPosicaoPrestador = new JsonObject();
}
