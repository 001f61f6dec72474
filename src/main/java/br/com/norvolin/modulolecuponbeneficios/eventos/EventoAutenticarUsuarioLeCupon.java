package br.com.norvolin.modulolecuponbeneficios.eventos;

import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseAutenticacaoUsuarioLeCupon;

/** Sent on BusProviderModulos. The LeCupon login: the session on success, otherwise the reason. */
public class EventoAutenticarUsuarioLeCupon {
    public ClasseAutenticacaoUsuarioLeCupon classeAutenticacaoUsuarioLeCupon;
    /**
     * Null on success, when classeAutenticacaoUsuarioLeCupon is set; otherwise the session is
     * null.
     */
    public String mensagemErro;
}
