/*
 * A checklist question read from the AID API: its numeric id, its number as text, its description
 * and the answers it offers. It has getters only, with no setters here.
 */
package br.com.norvolin.moduloassistenciaaid.objetodominio;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaDTO;

/** A checklist question of the AID API with the answers it offers. */
public class ClassePergunta implements Serializable {

    private int id;
    private String numero_pergunta;
    private String descricao;
    private List<ClasseRespostaDTO> respostas;

    public int getId() {
        return id;
    }

    public String getNumero_pergunta() {
        return numero_pergunta;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<ClasseRespostaDTO> getRespostas() {
        return respostas;
    }
}
