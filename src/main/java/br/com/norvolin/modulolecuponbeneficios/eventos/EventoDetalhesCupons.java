package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonObject;

/** Sent on BusProviderModulos. A coupon's details. */
public class EventoDetalhesCupons {
    /**
     * Null when the request failed or the answer was not a JSON object.
     */
    public JsonObject retornoDetalhesCupons;
}
