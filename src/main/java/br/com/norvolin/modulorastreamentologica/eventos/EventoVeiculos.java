/*
 * Bus payload for consultarListaVeiculosLogica, posted on BusProvider alone.
 */
package br.com.norvolin.modulorastreamentologica.eventos;

import com.google.gson.JsonObject;

public class EventoVeiculos {
    public String mensagem;
    public JsonObject retornoVeiculos;
}
