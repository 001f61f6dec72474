package br.com.norvolin.modulologin.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API to the confirmation of the pending audits; mensagemErro is set instead when the request failed. */
public class AuditoriaEvento {

    /**
     * Holds Sucesso and, when the API refuses, RetornoErro.
     */
    public JsonObject retornoAuditoria;
    public String mensagemErro;
}
