package br.com.norvolin.moduloeventos.adapters;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

/** A vehicle row's "new event" action. */
public interface ListenerNovoEventoSelecionado {
    /**
     * Gets the vehicle of the row whose new-event button was tapped.
     */
    void novoEventoSelecionado(ClasseVeiculo classeVeiculo);
}
