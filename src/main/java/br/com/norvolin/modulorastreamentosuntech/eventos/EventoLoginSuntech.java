package br.com.norvolin.modulorastreamentosuntech.eventos;

import com.google.gson.JsonObject;

/** Answer of RepositorioSuntech.obterVeiculos: the API's body, or why the request failed. */
public class EventoLoginSuntech {

    public JsonObject retornoLogin;
    /**
     * Set only when the request failed; retornoLogin stays null then.
     */
    public String mensagemErro;
}
