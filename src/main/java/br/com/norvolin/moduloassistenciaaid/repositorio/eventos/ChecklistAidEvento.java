package br.com.norvolin.moduloassistenciaaid.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the AID checklist query: the API's reply, or the transport error. */
public class ChecklistAidEvento {
    /**
     * Set from the transport error. retornoChecklist holds the reply, both in the same post.
     */
    public String mensagemErro;
    public JsonObject retornoChecklist;
}
