package br.com.norvolin.modulorastreamentosuntech.eventos;

import com.google.gson.JsonObject;

/** Answer of RepositorioSuntech.obterHistorico: the API's body, or why the request failed. */
public class EventoHistoricoSuntech {

    public JsonObject retornoHistorico;
    /**
     * Set only when the request failed; retornoHistorico stays null then.
     */
    public String mensagemErro;
}
