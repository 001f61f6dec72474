/*
 * Carries one report-sending request as four fields set through setters: the report itself, an
 * array of copy e-mail addresses, the sender address and the app session. There are no getters and
 * no checks, so unset fields stay null.
 */
package br.com.norvolin.modulofurtoroubo.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

/** Body of the theft/robbery report: the report, the association's e-mails and the app session. */
public class ClasseEntradaFurtoRouboDTO {

    private ClasseFurtoRoubo FurtoRoubo;
    private String[] Copias;
    private String Remetente;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setFurtoRoubo(ClasseFurtoRoubo furtoRoubo) {
        FurtoRoubo = furtoRoubo;
    }

    public void setCopias(String[] copias) {
        Copias = copias;
    }

    public void setRemetente(String remetente) {
        Remetente = remetente;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
