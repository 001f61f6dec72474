package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonObject;

/** Sent on BusProviderModulos. A coupon redeemed: the order, or the API's error body ({"error": ...}) in mensagemErro. */
public class EventoGerarCodigo {
    /**
     * Null whenever mensagemErro is set, and also when a successful answer was not a JSON object.
     */
    public JsonObject retornoGerarCodigo;
    public String mensagemErro;
}
