package br.com.norvolin.moduloeventos.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the event parameters (reasons, involvements, documents); mensagemErro is set instead when the request failed. */
public class SincronizacaoEvento {

    /**
     * Set in RepositorioEventos.sincronizarParametrosEvento's callback, then posted on
     * BusProvider.
     */
    public JsonObject retornoMotivoEvento;
    public String mensagemErro;
}
