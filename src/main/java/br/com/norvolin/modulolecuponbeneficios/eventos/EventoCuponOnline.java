package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/** Sent on BusProviderModulos. A page of an organisation's online coupons. */
public class EventoCuponOnline {
    /**
     * Null when the request failed or the answer was not a JSON array.
     */
    public JsonArray retornoCuponOnline;
}
