package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for a password change; mensagemErro is set instead when the request failed. */
public class AlterarSenhaEvento {

    /**
     * Public and filled in the request callback just before the event is posted.
     */
    public JsonObject retornoAlterarSenha;
    public String mensagemErro;
}
