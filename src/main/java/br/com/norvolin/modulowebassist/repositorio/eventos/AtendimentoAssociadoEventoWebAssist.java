package br.com.norvolin.modulowebassist.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the WebAssist API for the vehicle's request history, or the transport error. */
public class AtendimentoAssociadoEventoWebAssist {
    /**
     * When the reply arrived, mensagemErro is null. On a transport error, the reply is null.
     */
    public String mensagemErro;
    public JsonObject retornoAtendimentoAssociado;
}
