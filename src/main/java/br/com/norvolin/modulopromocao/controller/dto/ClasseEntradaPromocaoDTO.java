/*
 * A holder filled only through setters, with no getters. Its capitalized field names are the keys
 * that a field-based JSON serializer would write.
 */
package br.com.norvolin.modulopromocao.controller.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.modulopromocao.controller.objetodominio.ClassePromocao;

/** The promotion entry sent to the association API, with the e-mail's sender and copies. */
public class ClasseEntradaPromocaoDTO {

    private ClassePromocao Promocao;
    private String Remetente;
    /**
     * Addresses for copies, kept as the array given; null leaves the field unset.
     */
    private String[] Copias;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setPromocao(ClassePromocao promocao) {
        Promocao = promocao;
    }

    public void setRemetente(String remetente) {
        Remetente = remetente;
    }

    public void setCopias(String[] copias) {
        Copias = copias;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
