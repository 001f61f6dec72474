package br.com.norvolin.modulorastreamentosoftruck.objetodominio;

import java.io.Serializable;

/** The Softruck tracking module as the association configured it: its address. */
public class ClasseConfiguracaoSoftruck implements Serializable {

    /**
     * Final and set only in the constructor, so the address cannot change once built.
     */
    private final String url;

    public ClasseConfiguracaoSoftruck(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
