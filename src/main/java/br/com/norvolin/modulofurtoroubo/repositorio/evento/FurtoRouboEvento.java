package br.com.norvolin.modulofurtoroubo.repositorio.evento;

import com.google.gson.JsonObject;

/** Answer of the association API to the report sent; mensagemErro is set instead when the request failed. */
public class FurtoRouboEvento {

    /**
     * Both fields are copied straight from the request callback before posting.
     */
    public JsonObject retornoFurtoRoubo;
    public String mensagemErro;
}
