package br.com.norvolin.modulopromocao.controller.repositorio.evento;

import com.google.gson.JsonObject;

/** Sent on BusProvider. The API's answer ("Sucesso", "RetornoErro"), or mensagemErro when it did not come. */
public class PromocaoEvento {
    /**
     * Filled in the request callback just before posting.
     */
    public JsonObject retornoPromocao;
    public String mensagemErro;
}
