package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/** Sent on BusProviderModulos. A page of the coupons of the branch chosen. */
public class EventoCuponFiliais {
    /**
     * Null when the request failed or the answer was not a JSON array.
     */
    public JsonArray retornoCuponsFilais;
}
