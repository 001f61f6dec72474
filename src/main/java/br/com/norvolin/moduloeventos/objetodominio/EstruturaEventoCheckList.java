package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;

/** A Yes/No question of the event checklist; its id names the field the answer goes to. */
public class EstruturaEventoCheckList implements Serializable {

    /**
     * Serializable lets a question travel as an Intent or Bundle extra; int and String fields
     * serialize as they are.
     */
    private int id;
    private String descricao;
    /**
     * The answer as text; it stays null until setResposta is called.
     */
    private String resposta;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }
}
