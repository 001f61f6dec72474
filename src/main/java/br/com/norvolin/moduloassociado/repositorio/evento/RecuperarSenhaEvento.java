package br.com.norvolin.moduloassociado.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API for a password recovery step (the code asked, then the new password); mensagemErro is set instead when the request failed. */
public class RecuperarSenhaEvento {

    /**
     * Public and filled in the request callback just before the event is posted.
     */
    public JsonObject retornoRecuperarSenha;
    public String mensagemErro;
}
