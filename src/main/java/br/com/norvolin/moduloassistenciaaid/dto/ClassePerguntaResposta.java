/*
 * Pairs one checklist question with the answer chosen for it. The class is filled only through its
 * two setters, and being Serializable it can be stored as a value in the answered checklist map.
 */
package br.com.norvolin.moduloassistenciaaid.dto;

import java.io.Serializable;

import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClassePerguntaDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaDTO;

/** One answered checklist question, as the AID API takes it. */
public class ClassePerguntaResposta implements Serializable {

    private ClassePerguntaDTO pergunta;
    private ClasseRespostaDTO resposta;

    public void setPergunta(ClassePerguntaDTO pergunta) {
        this.pergunta = pergunta;
    }

    public void setResposta(ClasseRespostaDTO resposta) {
        this.resposta = resposta;
    }
}
