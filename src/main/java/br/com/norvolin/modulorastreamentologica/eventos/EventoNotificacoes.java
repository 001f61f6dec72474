/*
 * Bus payload for consultarListaNotificacoes, which calls the telemetriaList endpoint.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoNotificacoes {
    public JsonObject retornoNotificacoes;
    public String mensagem;
}
