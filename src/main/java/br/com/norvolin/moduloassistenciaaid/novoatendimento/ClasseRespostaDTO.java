package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;

/** An answer the AID checklist offers, and the answer sent back (id and observation). */
public class ClasseRespostaDTO implements Serializable {

    private int id;
    private String descricao;
    /**
     * Held as text, not as a boolean. It keeps whatever value the API sends.
     */
    private String permitir_observacao;
    /**
     * Only ever written: it carries the user's note on the answer sent back.
     */
    private String observacao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getPermitir_observacao() {
        return permitir_observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
