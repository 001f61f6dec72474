package br.com.norvolin.modulooficina.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API with its workshops; mensagemErro is set instead when the request failed. */
public class OficinasEvento {

    /**
     * The JSON answer as received. Receivers read it only when mensagemErro is null.
     */
    public JsonObject retornoOficinas;
    public String mensagemErro;
}
