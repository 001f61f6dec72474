package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;

/** A document the association asks for with an event; the count of attached files is kept here. */
public class ClasseEventoChecklist implements Serializable {

    private int Id;
    private String Descricao;
    /**
     * The only field with a setter. Id and Descricao stay as received.
     */
    private int QuantidadeDocumentos;

    public int getId() {
        return Id;
    }

    public String getDescricao() {
        return Descricao;
    }

    public int getQuantidadeDocumentos() {
        return QuantidadeDocumentos;
    }

    public void setQuantidadeDocumentos(int quantidadeDocumentos) {
        QuantidadeDocumentos = quantidadeDocumentos;
    }
}
