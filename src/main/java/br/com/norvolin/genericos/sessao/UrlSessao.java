/*
 * Names each module whose opening is logged and maps it to its logging path. Every path is
 * Sessao/GravarAcesso followed by the constant's name. UrlConsumo's GravarConsumo paths record a
 * use instead of an opening. A new logged module needs a new constant here with its path.
 */
package br.com.norvolin.genericos.sessao;

/** Access logs of the association API: the path, after ENDERECOCONEXAO, that records the opening of a module. */
public enum UrlSessao {
    RastreamentoLogica("Sessao/GravarAcessoRastreamentoLogica"),
    RastreamentoPower("Sessao/GravarAcessoRastreamentoPower"),
    RastreamentoSuntech("Sessao/GravarAcessoRastreamentoSuntech"),
    RastreamentoMundo7("Sessao/GravarAcessoRastreamentoMundo7"),
    RastreamentoAppExterno("Sessao/GravarAcessoRastreamentoAppExterno"),
    RastreamentoLinkExterno("Sessao/GravarAcessoRastreamentoLinkExterno"),
    ClubeDescontoAppExterno("Sessao/GravarAcessoClubeDescontoAppExterno"),
    ClubeDescontoLinkExterno("Sessao/GravarAcessoClubeDescontoLinkExterno"),
    ClubeDescontoLeCupon("Sessao/GravarAcessoClubeDescontoLeCupon"),
    EventoPadrao("Sessao/GravarAcessoEventoPadrao"),
    AssistenciaPadrao("Sessao/GravarAcessoAssistenciaPadrao"),
    AssistenciaWebAssist("Sessao/GravarAcessoAssistenciaWebAssist"),
    ChatJivoChat("Sessao/GravarAcessoChatJivoChat"),
    ChatEzChat("Sessao/GravarAcessoChatEzChat");

    private final String modulo;

    UrlSessao(String modulo) {
        this.modulo = modulo;
    }

    /**
     * Returns the whole path string, for example Sessao/GravarAcessoChatEzChat for ChatEzChat.
     */
    public String getModulo() {
        return modulo;
    }
}
