package br.com.norvolin.modulolecuponbeneficios.controller;

import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticarUsuarioLeCupon;

/** What ControleLoginLeCupon tells its caller when the LeCupon login ends. */
public interface AutenticacaoLeCuponListener {

    /**
     * Here mensagemErro is null and the event carries the session.
     */
    void onAutenticacaoLeCuponSucesso(EventoAutenticarUsuarioLeCupon eventoAutenticarUsuarioLeCupon);

    /**
     * Possibly the API's raw answer body.
     */
    void onAutenticacaoErro(String mensagemErro);
}
