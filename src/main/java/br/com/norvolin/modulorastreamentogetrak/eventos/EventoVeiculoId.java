package br.com.norvolin.modulorastreamentogetrak.eventos;

import com.google.gson.JsonArray;

/** Answer of RepositorioGetrak.obterIdVeiculo: the vehicles found for the plate. */
public class EventoVeiculoId {

    /**
     * Null when the request failed; mensagemErro then holds the reason.
     */
    public JsonArray retornoVeiculoID;
    public String mensagemErro;
}
