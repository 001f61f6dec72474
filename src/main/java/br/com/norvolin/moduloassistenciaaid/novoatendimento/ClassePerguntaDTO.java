package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;

/** The question of an answer sent to the AID API: its id only. */
public class ClassePerguntaDTO implements Serializable {

    /**
     * Only the id is sent. The question text stays in ClassePergunta.
     */
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
