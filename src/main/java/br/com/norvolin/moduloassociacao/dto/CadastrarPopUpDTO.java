/*
 * Request body that records how the associate answered one pop-up, identified by Id_PopUp,
 * together with the association, the CPF and the app session. It has setters only: the values are
 * written and then read back by whatever serializes the object.
 */
package br.com.norvolin.moduloassociacao.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** The associate's answer to a pop-up: accepted, declined ("don't show again") or only closed. */
public class CadastrarPopUpDTO {

    private int CodigoAssociacao;
    /**
     * Aceito and Negado are Boolean objects, so either can be left null. Visualizado is a
     * primitive and always has a value, false unless set.
     */
    private Boolean Aceito;
    private int Id_PopUp;
    private String CpfAssociado;
    private Boolean Negado;
    private boolean Visualizado;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setAceito(Boolean aceito) {
        Aceito = aceito;
    }

    public void setId_PopUp(int id_PopUp) {
        Id_PopUp = id_PopUp;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setNegado(Boolean negado) {
        Negado = negado;
    }

    public void setVisualizado(boolean visualizado) {
        Visualizado = visualizado;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
