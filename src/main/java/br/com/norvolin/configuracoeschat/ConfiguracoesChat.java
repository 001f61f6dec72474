package br.com.norvolin.configuracoeschat;

import java.io.Serializable;

/** What the chat screen opens: the association's code and, for a chat hosted outside, its link (null: the app's own chat page). */
public class ConfiguracoesChat implements Serializable {

    private String codigoAssociacao;
    private String linkChat;

    /**
     * Kept as text here, while the login request sends the same code as an int.
     */
    public void setCodigoAssociacao(String codigoAssociacao) {
        this.codigoAssociacao = codigoAssociacao;
    }

    public String getLinkChat() {
        return linkChat;
    }

    public void setLinkChat(String linkChat) {
        this.linkChat = linkChat;
    }
}
