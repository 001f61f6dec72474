package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.moduloassistenciaaid.objetodominio.ClassePergunta;

/** The checklist the AID API returns for a vehicle. */
public class ClasseChecklistDTO implements Serializable {

    /**
     * There is no setter, so this is null unless it is filled from outside.
     */
    private List<ClassePergunta> perguntas;

    public List<ClassePergunta> getPerguntas() {
        return perguntas;
    }
}
