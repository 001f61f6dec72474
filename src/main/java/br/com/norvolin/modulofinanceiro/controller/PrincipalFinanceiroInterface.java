package br.com.norvolin.modulofinanceiro.controller;

import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.repositorio.RepositorioFinanceiro;

/** What the finance tabs ask of the screen that holds them. */
public interface PrincipalFinanceiroInterface {

    /**
     * ListaFaturasFragment casts its host Context to this in onAttach, so the host activity must
     * implement it.
     */
    int getCorPrimaria();

    void mostrarProgress();

    void esconderProgress();

    Globals getGlobals();

    RepositorioFinanceiro getRepositorio();
}
