/*
 * Holds the answered checklist as a HashMap from a String key to a question-and-answer pair.
 */
package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;
import java.util.HashMap;

import br.com.norvolin.moduloassistenciaaid.dto.ClassePerguntaResposta;

/** The answered checklist, keyed by question number. */
public class ClasseRespostaCheckListDTO implements Serializable {

    /**
     * Null until setPerguntaResposta is called. The getter hands out this same map, so entries put
     * through it change this object, and a repeated key keeps only the last pair.
     */
    private HashMap<String, ClassePerguntaResposta> perguntaResposta;

    public HashMap<String, ClassePerguntaResposta> getPerguntaResposta() {
        return perguntaResposta;
    }

    public void setPerguntaResposta(HashMap<String, ClassePerguntaResposta> perguntaResposta) {
        this.perguntaResposta = perguntaResposta;
    }
}
