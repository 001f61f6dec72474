/*
 * Bus payload for removerTelemetria: server reply, or error text in mensagem.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoRemoverTelemetria {
    public JsonObject retornoRemoverTelemetria;
    public String mensagem;
}
