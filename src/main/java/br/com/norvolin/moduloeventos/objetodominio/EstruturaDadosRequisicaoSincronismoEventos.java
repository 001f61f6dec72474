/*
 * Request body for the association's event parameters, holding only the association code and the
 * app session, both write-only and sent through serialization.
 */
package br.com.norvolin.moduloeventos.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request of the event parameters (reasons, involvements, documents) of the association. */
public class EstruturaDadosRequisicaoSincronismoEventos {

    private int CodigoAssociacao;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
