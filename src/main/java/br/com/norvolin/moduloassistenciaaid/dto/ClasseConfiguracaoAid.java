/*
 * Holds the three AID settings as plain strings; being Serializable lets it travel as the
 * "ConfiguracaoAssistencia" intent extra and inside ClasseAssistenciaAidDTO.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;

/** The panel's AID module: the API address (Url), the intervener id (Value) and the association's password (Key). */
public class ClasseConfiguracaoAid implements Serializable {

    /**
     * Base address that RepositorioAid is built with.
     */
    private String linkAssistencia24Horas;
    private String idInterveniente;
    /**
     * Sent as "senha" in each request body.
     */
    private String senhaAssociacao;

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public String getIdInterveniente() {
        return idInterveniente;
    }

    public void setIdInterveniente(String idInterveniente) {
        this.idInterveniente = idInterveniente;
    }

    public String getSenhaAssociacao() {
        return senhaAssociacao;
    }

    public void setSenhaAssociacao(String senhaAssociacao) {
        this.senhaAssociacao = senhaAssociacao;
    }
}
