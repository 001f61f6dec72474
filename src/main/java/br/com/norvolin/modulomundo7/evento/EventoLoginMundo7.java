package br.com.norvolin.modulomundo7.evento;

import com.google.gson.JsonObject;

/** Answer of RepositorioMundo7.loginUsuarioRastreamento: {status, msg}, or why the request failed. */
public class EventoLoginMundo7 {

    /**
     * A new event is made for each request, and exactly one of these two fields is set on it: this
     * one on an answer, mensagemErro on a failure.
     */
    public JsonObject retornoLogin;
    public String mensagemErro;
}
