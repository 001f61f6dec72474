package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;

/** The yes/no answer to one checklist question of the chosen cause. */
public class ClasseRespostaChecklistMCKDTO implements Serializable {

    private int perguntaId;
    private boolean resposta;

    /**
     * Fixed at construction, with no getters. It is only read when serialized as part of a body.
     */
    public ClasseRespostaChecklistMCKDTO(int perguntaId, boolean resposta) {
        this.perguntaId = perguntaId;
        this.resposta = resposta;
    }
}
