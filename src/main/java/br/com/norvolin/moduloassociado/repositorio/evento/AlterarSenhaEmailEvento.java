package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for sending the password-change code by e-mail; mensagemErro is set instead when the request failed. */
public class AlterarSenhaEmailEvento {

    /**
     * Public and filled in the request callback just before the event is posted.
     */
    public JsonObject retornoEmail;
    public String mensagemErro;
}
