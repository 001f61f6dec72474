package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/** Sent on BusProviderModulos. The club's organisations, none when the request failed. */
public class EventoOrganizacoes {
    /**
     * Null when the request failed or the answer was not a JSON array.
     */
    public JsonArray retornoOrganizacoes;
}
