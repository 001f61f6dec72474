/*
 * Mutable state the event screens hand on as a Serializable intent extra; TermosEventoActivity
 * reads it with getSerializableExtra and uses only protocoloAtual. A screen that reads it gets a
 * deserialized copy, so its changes reach other screens only if it passes the object on again.
 * Java serialization also needs every non-null field it holds to be serializable, including the
 * runtime List implementations.
 */
package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

/** What the event screens hand on to each other in the extra "estruturaAuxiliarEvento". */
public class EstruturaAuxiliarEvento implements Serializable {

    private ClasseVeiculo veiculoSelecionado;
    /**
     * listaProtocolos holds registered events, while listaDocumentos holds the documents requested
     * for an event; both element classes are Serializable.
     */
    private List<ClasseEventoHistorico> listaProtocolos;
    private List<ClasseEventoChecklist> listaDocumentos;
    private ClasseDetalhesMotivoEvento detalhesMotivoEvento;
    /**
     * Element class EstruturaEventoCheckList is Serializable, so the answers stored in resposta
     * travel with this object.
     */
    private List<EstruturaEventoCheckList> listaPerguntasChecklist;
    /**
     * Integer, so it can stay null while no event id has been set.
     */
    private Integer id_evento;
    /**
     * TermosEventoActivity formats it into "Protocolo %s", so a null value would show as
     * "Protocolo null".
     */
    private String protocoloAtual;
    /**
     * Its QuantidadeDocumentos can be changed through its setter. Because of the copy on each
     * hand-off, that change only reaches another screen if this object is passed on again.
     */
    private ClasseEventoChecklist documentoChecklistEventoSelecionado;

    public ClasseVeiculo getVeiculoSelecionado() {
        return veiculoSelecionado;
    }

    public void setVeiculoSelecionado(ClasseVeiculo veiculoSelecionado) {
        this.veiculoSelecionado = veiculoSelecionado;
    }

    public List<ClasseEventoHistorico> getListaProtocolos() {
        return listaProtocolos;
    }

    public void setListaProtocolos(List<ClasseEventoHistorico> listaProtocolos) {
        this.listaProtocolos = listaProtocolos;
    }

    public List<ClasseEventoChecklist> getListaDocumentos() {
        return listaDocumentos;
    }

    public void setListaDocumentos(List<ClasseEventoChecklist> listaDocumentos) {
        this.listaDocumentos = listaDocumentos;
    }

    public ClasseDetalhesMotivoEvento getDetalhesMotivoEvento() {
        return detalhesMotivoEvento;
    }

    public void setDetalhesMotivoEvento(ClasseDetalhesMotivoEvento detalhesMotivoEvento) {
        this.detalhesMotivoEvento = detalhesMotivoEvento;
    }

    public List<EstruturaEventoCheckList> getListaPerguntasChecklist() {
        return listaPerguntasChecklist;
    }

    public void setListaPerguntasChecklist(List<EstruturaEventoCheckList> listaPerguntasChecklist) {
        this.listaPerguntasChecklist = listaPerguntasChecklist;
    }

    public Integer getId_evento() {
        return id_evento;
    }

    public void setId_evento(Integer id_evento) {
        this.id_evento = id_evento;
    }

    public String getProtocoloAtual() {
        return protocoloAtual;
    }

    public void setProtocoloAtual(String protocoloAtual) {
        this.protocoloAtual = protocoloAtual;
    }

    public ClasseEventoChecklist getDocumentoChecklistEventoSelecionado() {
        return documentoChecklistEventoSelecionado;
    }

    public void setDocumentoChecklistEventoSelecionado(ClasseEventoChecklist documentoChecklistEventoSelecionado) {
        this.documentoChecklistEventoSelecionado = documentoChecklistEventoSelecionado;
    }
}
