/*
 * Request body listing a vehicle's registered events by Id_Veiculo, together with the association
 * code and session. It has setters only, so its values leave the app just through serialization.
 */
package br.com.norvolin.moduloeventos.estruturaDTO;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request of the events registered for a vehicle. */
public class ClasseListarHistoricoDTO {

    private int CodigoAssociacao;
    private int Id_Veiculo;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setId_Veiculo(int id_Veiculo) {
        Id_Veiculo = id_Veiculo;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
