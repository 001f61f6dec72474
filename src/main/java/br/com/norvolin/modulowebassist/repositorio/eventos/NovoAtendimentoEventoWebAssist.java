package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the WebAssist API for a new request, or the transport error. */
public class NovoAtendimentoEventoWebAssist {
    public String mensagemErro;
    /**
     * mensagemErro is null whenever retornoNovoAtendimento holds the reply.
     */
    public JsonObject retornoNovoAtendimento;
}
