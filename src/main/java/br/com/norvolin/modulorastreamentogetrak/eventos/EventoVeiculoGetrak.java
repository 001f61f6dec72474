package br.com.norvolin.modulorastreamentogetrak.eventos;

import com.google.gson.JsonObject;

/** Answer of RepositorioGetrak.obterPosicaoVeiculo: {"veiculos": [...]} with their last positions. */
public class EventoVeiculoGetrak {

    /**
     * Null when the request failed; mensagemErro then holds the reason.
     */
    public JsonObject retornoPosicaoMapa;
    public String mensagemErro;
}
