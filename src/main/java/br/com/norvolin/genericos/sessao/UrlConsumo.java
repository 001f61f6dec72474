package br.com.norvolin.genericos.sessao;

/** Consumption logs of the association API: the path, after ENDERECOCONEXAO, that records a use of a provider. */
public enum UrlConsumo {
    /**
     * Names match UrlSessao where both exist, as RastreamentoSuntech, but the paths differ
     * (Consumo instead of Acesso).
     */
    RastreamentoBinsat("Sessao/GravarConsumoRastreamentoBinsat"),
    RastreamentoSuntech("Sessao/GravarConsumoRastreamentoSuntech"),
    RastreamentoMundo7("Sessao/GravarConsumoRastreamentoMundo7"),
    AssistenciaWebAssist("Sessao/GravarConsumoAssistenciaWebAssist"),
    AssistenciaMCK("Sessao/GravarConsumoAssistenciaMCK"),
    ClubeDescontoLeCupon("Sessao/GravarConsumoClubeDescontoLeCupon");

    private final String url;

    UrlConsumo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
