package br.com.norvolin.modulorastreamentogetrak.eventos;

/** Answer of RepositorioGetrak.obterToken: the access token, or why it was not given. */
public class EventoTokenGetrak {

    /**
     * Success sets only token; an error sets only mensagemErro.
     */
    public String token;
    public String mensagemErro;
}
