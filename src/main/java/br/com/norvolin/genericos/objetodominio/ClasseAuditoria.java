package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/** A pending audit of the associate, listed by the login answer. */
public class ClasseAuditoria implements Serializable {

    /**
     * No setter or constructor sets this, so only deserialization fills it; otherwise it stays
     * null.
     */
    private String UrlDocumentoSGA;

    public String getUrlDocumentoSGA() {
        return UrlDocumentoSGA;
    }
}
