/*
 * Keeps the situation label and its two messages as three independent strings, each with a getter
 * and a setter. Nothing here checks that the label is one of the four values listed below, and all
 * three stay null until set.
 */
package br.com.norvolin.modulofinanceiro.objetodominio;

/** The associate's financial situation ("Verde", "Laranja", "Vermelho", "Primaria") and its messages. */
public class ClasseSituacaoFinanceiraAssociado {

    private String Situacao;
    private String MensagemPrincipal;
    private String MensagemSecundaria;

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getMensagemPrincipal() {
        return MensagemPrincipal;
    }

    public void setMensagemPrincipal(String mensagemPrincipal) {
        MensagemPrincipal = mensagemPrincipal;
    }

    public String getMensagemSecundaria() {
        return MensagemSecundaria;
    }

    public void setMensagemSecundaria(String mensagemSecundaria) {
        MensagemSecundaria = mensagemSecundaria;
    }
}
