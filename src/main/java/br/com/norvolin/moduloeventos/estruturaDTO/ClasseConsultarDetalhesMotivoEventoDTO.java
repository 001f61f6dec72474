/*
 * Request body that asks, for one reason given by Id_Motivo_Evento, which checklist fields and
 * required steps apply, together with the association code and session. All fields are write-only
 * and leave the app only when serialized.
 */
package br.com.norvolin.moduloeventos.estruturaDTO;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request of what a reason asks for (checklist questions, address, police report). */
public class ClasseConsultarDetalhesMotivoEventoDTO {

    private int Id_Motivo_Evento;
    private int CodigoAssociacao;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setId_Motivo_Evento(int id_Motivo_Evento) {
        Id_Motivo_Evento = id_Motivo_Evento;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
