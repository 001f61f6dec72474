package br.com.norvolin.moduloeventos.adapters;

import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoCausador;

/**
 * Receives the involvement option the user checked in the bottom sheet's list.
 */
public interface ListenerEventoCausadorSelecionado {
    void eventoCausadorSelecionado(ClasseEventoCausador classeEventoCausador);
}
