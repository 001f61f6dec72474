/*
 * Bus payload for consultarTrajetos: reply in retornoTrajetos, or error text.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoTrajeto {
    public JsonObject retornoTrajetos;
    public String mensagem;
}
