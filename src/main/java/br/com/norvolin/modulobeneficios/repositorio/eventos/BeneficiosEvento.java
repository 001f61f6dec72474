package br.com.norvolin.modulobeneficios.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API with its benefits; mensagemErro is set instead when the request failed. */
public class BeneficiosEvento {

    /**
     * Subscribers should check mensagemErro before reading retornoBeneficios.
     */
    public JsonObject retornoBeneficios;
    public String mensagemErro;
}
