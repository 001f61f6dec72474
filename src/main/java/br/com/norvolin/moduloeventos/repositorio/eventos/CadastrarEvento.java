package br.com.norvolin.moduloeventos.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for an event registration; mensagemErro is set instead when the request failed. */
public class CadastrarEvento {

    /**
     * Set in RepositorioEventos.cadastrarEvento's callback, then posted on BusProvider.
     */
    public JsonObject retornoCadastro;
    public String mensagemErro;
}
