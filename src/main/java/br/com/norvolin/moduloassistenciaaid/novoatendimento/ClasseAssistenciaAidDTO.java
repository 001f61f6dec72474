/*
 * Bundles into one Serializable object the module settings, the chosen vehicle, the checklist the
 * API returned and the answers given to it. Each is read and replaced through plain getters and
 * setters.
 */
package br.com.norvolin.moduloassistenciaaid.novoatendimento;

import java.io.Serializable;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;

/** What the AID request carries from screen to screen: module settings, vehicle and checklist. */
public class ClasseAssistenciaAidDTO implements Serializable {

    private ClasseConfiguracaoAid configuracao;
    private ClasseVeiculo veiculo;
    /**
     * Questions as received, each with the answers it offers; null until set.
     */
    private ClasseChecklistDTO checklistRetornado;
    /**
     * Answers to be sent, held apart from the received questions so both can be kept at once; null
     * until set.
     */
    private ClasseRespostaCheckListDTO checklistRespondido;

    public ClasseConfiguracaoAid getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(ClasseConfiguracaoAid configuracao) {
        this.configuracao = configuracao;
    }

    public ClasseVeiculo getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(ClasseVeiculo veiculo) {
        this.veiculo = veiculo;
    }

    public ClasseChecklistDTO getChecklistRetornado() {
        return checklistRetornado;
    }

    public void setChecklistRetornado(ClasseChecklistDTO checklistRetornado) {
        this.checklistRetornado = checklistRetornado;
    }

    public ClasseRespostaCheckListDTO getChecklistRespondido() {
        return checklistRespondido;
    }

    public void setChecklistRespondido(ClasseRespostaCheckListDTO checklistRespondido) {
        this.checklistRespondido = checklistRespondido;
    }
}
