package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/** Sent on BusProviderModulos. An organisation's branches, nearest first. */
public class EventoFiliais {
    /**
     * Null when the request failed or the answer was not a JSON array.
     */
    public JsonArray retornoBranches;
}
