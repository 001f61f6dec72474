package br.com.norvolin.modulologin.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API to the login; mensagemErro is set instead when the request failed. */
public class LoginEvento {

    /**
     * The parsed answer body of Associado/ConsultarAssociado.
     */
    public JsonObject retornoLogin;
    public String mensagemErro;
}
