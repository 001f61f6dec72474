package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/** One story of the home screen: the image in Link, and where its action leads. */
public class ClasseAssociacaoBanner implements Serializable {

    private String Link;
    private String TelaDestino;
    private String LinkExterno;

    /**
     * These fields have no defaults, so each getter returns null when the answer omits it.
     */
    public String getLink() {
        return Link;
    }

    public String getTelaDestino() {
        return TelaDestino;
    }

    public String getLinkExterno() {
        return LinkExterno;
    }
}
