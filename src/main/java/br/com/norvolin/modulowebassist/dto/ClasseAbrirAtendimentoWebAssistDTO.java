/*
 * Write-only body: the fields have setters but no getters, so only reflective serialization such
 * as Gson's reads them. Fields never set stay null, or 0 for the two int fields.
 */
package br.com.norvolin.modulowebassist.dto;

import java.util.List;

/** Body of a new WebAssist request. */
public class ClasseAbrirAtendimentoWebAssistDTO {

    private String chassi;
    private String documento;
    /**
     * Plain ints here, while the request object keeps whole items for event and service, so the
     * caller converts them when building this body.
     */
    private int servico;
    private int tipoEvento;
    private String observacao;
    private String solicitante;
    private List<String> telefones;
    private List<String> checklists;
    /**
     * A single object holds the addresses. It uses the aux DTO type, not the address DTO that the
     * screens fill.
     */
    private ClasseEnderecoAuxDTO enderecos;

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setServico(int servico) {
        this.servico = servico;
    }

    public void setTipoEvento(int tipoEvento) {
        this.tipoEvento = tipoEvento;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setSolicitante(String solicitante) {
        this.solicitante = solicitante;
    }

    public void setTelefones(List<String> telefones) {
        this.telefones = telefones;
    }

    public void setChecklists(List<String> checklists) {
        this.checklists = checklists;
    }

    public void setEnderecos(ClasseEnderecoAuxDTO enderecos) {
        this.enderecos = enderecos;
    }
}
