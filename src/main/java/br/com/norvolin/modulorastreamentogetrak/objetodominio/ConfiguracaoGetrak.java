package br.com.norvolin.modulorastreamentogetrak.objetodominio;

import java.io.Serializable;

/** The panel's Getrak settings: API address, access key and the system the vehicles are in. */
public class ConfiguracaoGetrak implements Serializable {

    /**
     * Joined directly with "token", "veiculos?..." and "posicoes?...", so it must end with "/".
     */
    private String url;
    private String chave;
    private String sistema;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }
}
