package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/** A request of the vehicle in the WebAssist history; the provider is absent until one is sent. */
public class ClasseHistoricoWebAssist implements Serializable {

    private String codAssistencia;
    private String protocolo;
    /**
     * data is kept as the API's text and is never parsed here.
     */
    private String data;
    private String servico;
    private String situacao;
    /**
     * This is null until a provider is sent. Check it before reading the provider's name or
     * position.
     */
    private ClassePrestadorWebAssist prestador;

    public String getCodAssistencia() {
        return codAssistencia;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public String getData() {
        return data;
    }

    public String getServico() {
        return servico;
    }

    public String getSituacao() {
        return situacao;
    }

    public ClassePrestadorWebAssist getPrestador() {
        return prestador;
    }
}
