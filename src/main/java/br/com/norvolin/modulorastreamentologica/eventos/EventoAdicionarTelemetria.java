/*
 * Bus payload for cadastrarTelemetria: reply in retornoTelemetria, or error text.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoAdicionarTelemetria {
    public JsonObject retornoTelemetria;
    public String mensagem;
}
