package br.com.norvolin.modulofurtoroubo.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API to the history query; mensagemErro is set instead when the request failed. */
public class FurtoRouboHistoricoEvento {

    /**
     * Same field name as FurtoRouboEvento. The class type marks it as the history answer.
     */
    public JsonObject retornoFurtoRoubo;
    public String mensagemErro;
}
