/*
 * Mutable Serializable bean passed between activities as an Intent extra. Each screen therefore
 * works on its own deserialized copy and must send that copy forward, because changes do not flow
 * back to the previous screen's object. Getters and setters pass references straight through. Two
 * helpers turn the addresses into display text, with a fallback for each null address.
 */
package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClasseItemWebAssist;

/**
 * The WebAssist request as it grows from screen to screen: credentials, vehicle, contact, event,
 * service and addresses; or the vehicle's history. Every field travels in the "assistenciaDTO" extra.
 */
public class ClasseAssistenciaWebAssistDTO implements Serializable {

    /**
     * Service address and credentials, read by the contact step to build the services query.
     */
    private String linkAssistencia24Horas;
    private String loginWebAssist;
    private String senhaWebAssist;
    private String chassi;
    private String modelo;
    private String placa;
    /**
     * Sent as idTipoVeiculo in the services query.
     */
    private String id_Tipo_Veiculo;
    /**
     * Filled only for the history screen. Every element type held by this object must also be
     * Serializable, or putting it in an Intent fails.
     */
    private List<ClasseHistoricoWebAssist> listaHistoricoAtendimento;
    private String solicitante;
    /**
     * The contact step sets this to a one-item list with the masked phone.
     */
    private List<String> telefones;
    private ClasseItemWebAssist evento;
    private ClasseItemWebAssist servico;
    /**
     * Required by the address step, which refuses to go on without its street and city.
     */
    private ClasseEnderecoWebAssistDTO enderecoOrigem;
    /**
     * Stays null when the destination street was left empty.
     */
    private ClasseEnderecoWebAssistDTO enderecoDestino;
    /**
     * The only field with a starting value, so it is not null unless replaced. There is no setter,
     * so callers add to the returned list.
     */
    private List<String> checklists = new ArrayList<>();

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public String getLoginWebAssist() {
        return loginWebAssist;
    }

    public void setLoginWebAssist(String loginWebAssist) {
        this.loginWebAssist = loginWebAssist;
    }

    public String getSenhaWebAssist() {
        return senhaWebAssist;
    }

    public void setSenhaWebAssist(String senhaWebAssist) {
        this.senhaWebAssist = senhaWebAssist;
    }

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String chassi) {
        this.chassi = chassi;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getId_Tipo_Veiculo() {
        return id_Tipo_Veiculo;
    }

    public void setId_Tipo_Veiculo(String id_Tipo_Veiculo) {
        this.id_Tipo_Veiculo = id_Tipo_Veiculo;
    }

    public List<ClasseHistoricoWebAssist> getListaHistoricoAtendimento() {
        return listaHistoricoAtendimento;
    }

    public void setListaHistoricoAtendimento(List<ClasseHistoricoWebAssist> listaHistoricoAtendimento) {
        this.listaHistoricoAtendimento = listaHistoricoAtendimento;
    }

    public String getSolicitante() {
        return solicitante;
    }

    public void setSolicitante(String solicitante) {
        this.solicitante = solicitante;
    }

    public List<String> getTelefones() {
        return telefones;
    }

    public void setTelefones(List<String> telefones) {
        this.telefones = telefones;
    }

    public ClasseItemWebAssist getEvento() {
        return evento;
    }

    public void setEvento(ClasseItemWebAssist evento) {
        this.evento = evento;
    }

    public ClasseItemWebAssist getServico() {
        return servico;
    }

    public void setServico(ClasseItemWebAssist servico) {
        this.servico = servico;
    }

    public ClasseEnderecoWebAssistDTO getEnderecoOrigem() {
        return enderecoOrigem;
    }

    public void setEnderecoOrigem(ClasseEnderecoWebAssistDTO enderecoOrigem) {
        this.enderecoOrigem = enderecoOrigem;
    }

    public ClasseEnderecoWebAssistDTO getEnderecoDestino() {
        return enderecoDestino;
    }

    public void setEnderecoDestino(ClasseEnderecoWebAssistDTO enderecoDestino) {
        this.enderecoDestino = enderecoDestino;
    }

    public List<String> getChecklists() {
        return checklists;
    }

    public String getEnderecoOrigemFormatado() {
        // Empty text while the origin is not set yet.
        return enderecoOrigem == null ? "" : enderecoOrigem.formatado();
    }

    public String getEnderecoDestinoFormatado() {
        // A null destination reads as "Sem destino", which is what the address step produces when
        // no destination street is typed.
        return enderecoDestino == null ? "Sem destino" : enderecoDestino.formatado();
    }
}
