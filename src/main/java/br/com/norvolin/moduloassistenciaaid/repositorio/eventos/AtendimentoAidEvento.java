package br.com.norvolin.moduloassistenciaaid.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of an AID assistance request: the API's reply, or the transport error. */
public class AtendimentoAidEvento {
    /**
     * Set from the transport error. retornoAtendimento holds the reply, both in the same post.
     */
    public String mensagemErro;
    public JsonObject retornoAtendimento;
}
