/*
 * Bus payload for executarComando: server reply in retornoComando, or error text.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoAdicionarComando {
    public JsonObject retornoComando;
    public String mensagem;
}
