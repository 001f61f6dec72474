package br.com.norvolin.modulolecuponbeneficios.eventos;

import com.google.gson.JsonArray;

/** Sent on BusProviderModulos. The club's organisations, or the reason they did not come. */
public class EventoOrganizacoes {
    public JsonArray retornoOrganizacoes;
    public String mensagemErro;
}
