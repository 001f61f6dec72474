package br.com.norvolin.moduloeventos.adapters;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

/** A vehicle row's "history" action. */
public interface ListenerBotaoHistoricoSelecionado {
    /**
     * Gets the vehicle of the row whose history button was tapped.
     */
    void botaoHistoricoSelecionado(ClasseVeiculo classeVeiculo);
}
