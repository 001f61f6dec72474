/*
 * Bus payload for consultarListaComandos: list reply, or error text in mensagem.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoComando {
    public JsonObject retornoComandos;
    public String mensagem;
}
