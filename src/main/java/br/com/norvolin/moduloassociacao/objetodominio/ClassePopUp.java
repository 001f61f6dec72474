package br.com.norvolin.moduloassociacao.objetodominio;

import java.io.Serializable;

/**
 * A pop-up of the association, as the API lists it. TipoImpressoes 0 shows it every time (no "don't
 * show again"); TelaDestino names the screen that accepting opens.
 */
public class ClassePopUp implements Serializable {

    /**
     * There are no setters or constructor, so values come only from deserializing. Id, Status and
     * TipoImpressoes read 0 or false when never filled.
     */
    private int Id;
    private boolean Status;
    private String TextoBotao;
    private int TipoImpressoes;
    private String UrlImagem;
    private String TelaDestino;
    private String UrlExterno;

    public int getId() {
        return Id;
    }

    public boolean isStatus() {
        return Status;
    }

    public String getTextoBotao() {
        return TextoBotao;
    }

    public int getTipoImpressoes() {
        return TipoImpressoes;
    }

    public String getUrlImagem() {
        return UrlImagem;
    }

    public String getTelaDestino() {
        return TelaDestino;
    }

    public String getUrlExterno() {
        return UrlExterno;
    }
}
