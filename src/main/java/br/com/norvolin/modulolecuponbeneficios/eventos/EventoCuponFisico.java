package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/** Sent on BusProviderModulos. A page of an organisation's physical coupons. */
public class EventoCuponFisico {
    /**
     * Null when the request failed or the answer was not a JSON array.
     */
    public JsonArray retornoCuponFisico;
}
