/*
 * Carries the MCK request across screens as one Serializable object with a getter and a setter for
 * each field. PrincipalMCKActivity creates it from JSON and adds the vehicle and protocol.
 * LocalizacaoMCKActivity sets both addresses. CausaMCKActivity sets the cause, the answers, the
 * people count and the special-care flag. Each screen passes the object on in the next Intent
 * under "dadosAtendimentoMCK".
 */
package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The MCK request as it grows from screen to screen: the module settings Controlador puts (as
 * JSON), then vehicle, protocol, contact, addresses, cause and checklist.
 */
public class DadosAtendimentoMCK implements Serializable {

    /**
     * This field and the next four can come from the settings JSON. Any that are absent stay null.
     */
    private String tokenDevice;
    private String telefoneAssistencia;
    /**
     * Base link given to RepositorioMCK in both PrincipalMCKActivity and CausaMCKActivity.
     */
    private String linkAssistencia24Horas;
    /**
     * Sent with cnpjAssociacao on the opening call and on the cause list request.
     */
    private String tokenAssistencia;
    private String cnpjAssociacao;
    private String nomeResponsavel;
    /**
     * Placa, modelo and chassiVeiculo are copied from the tapped vehicle just before the opening
     * call.
     */
    private String placa;
    private String modelo;
    private String chassiVeiculo;
    /**
     * Null until the opening call succeeds. It is set from the reply in
     * PrincipalMCKActivity.retornoNovoAtendimento.
     */
    private String protocolo;
    /**
     * Id of the cause checked in CausaMCKActivity; 0 until then.
     */
    private int causaId;
    /**
     * Description of the same cause, kept alongside its id.
     */
    private String causaInformada;
    /**
     * At least 1 once set by CausaMCKActivity, which rejects lower or unreadable counts.
     */
    private int quantidadePessoaNoVeiculo;
    private boolean pessoaEspecialNoLocal;
    /**
     * One entry per question switch shown for the chosen cause, in display order.
     */
    private ArrayList<ClasseRespostaChecklistMCKDTO> respostasChecklist;
    /**
     * Origin address, whose street and city LocalizacaoMCKActivity requires to be non-empty.
     */
    private ClasseEnderecoMCKDTO enderecoLocal;
    /**
     * Destination address, stored even when all its fields are empty.
     */
    private ClasseEnderecoMCKDTO enderecoDestino;
    /**
     * Read by DetalhesHistoricoMCKActivity, which needs it to be non-null.
     */
    private List<ClasseHistoricoMCKDTO> listaHistorico;

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public String getTelefoneAssistencia() {
        return telefoneAssistencia;
    }

    public void setTelefoneAssistencia(String telefoneAssistencia) {
        this.telefoneAssistencia = telefoneAssistencia;
    }

    public String getLinkAssistencia24Horas() {
        return linkAssistencia24Horas;
    }

    public void setLinkAssistencia24Horas(String linkAssistencia24Horas) {
        this.linkAssistencia24Horas = linkAssistencia24Horas;
    }

    public String getTokenAssistencia() {
        return tokenAssistencia;
    }

    public void setTokenAssistencia(String tokenAssistencia) {
        this.tokenAssistencia = tokenAssistencia;
    }

    public String getCnpjAssociacao() {
        return cnpjAssociacao;
    }

    public void setCnpjAssociacao(String cnpjAssociacao) {
        this.cnpjAssociacao = cnpjAssociacao;
    }

    public String getNomeResponsavel() {
        return nomeResponsavel;
    }

    public void setNomeResponsavel(String nomeResponsavel) {
        this.nomeResponsavel = nomeResponsavel;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getChassiVeiculo() {
        return chassiVeiculo;
    }

    public void setChassiVeiculo(String chassiVeiculo) {
        this.chassiVeiculo = chassiVeiculo;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public int getCausaId() {
        return causaId;
    }

    public void setCausaId(int causaId) {
        this.causaId = causaId;
    }

    public String getCausaInformada() {
        return causaInformada;
    }

    public void setCausaInformada(String causaInformada) {
        this.causaInformada = causaInformada;
    }

    public int getQuantidadePessoaNoVeiculo() {
        return quantidadePessoaNoVeiculo;
    }

    public void setQuantidadePessoaNoVeiculo(int quantidadePessoaNoVeiculo) {
        this.quantidadePessoaNoVeiculo = quantidadePessoaNoVeiculo;
    }

    public boolean isPessoaEspecialNoLocal() {
        return pessoaEspecialNoLocal;
    }

    public void setPessoaEspecialNoLocal(boolean pessoaEspecialNoLocal) {
        this.pessoaEspecialNoLocal = pessoaEspecialNoLocal;
    }

    public ArrayList<ClasseRespostaChecklistMCKDTO> getRespostasChecklist() {
        return respostasChecklist;
    }

    public void setRespostasChecklist(ArrayList<ClasseRespostaChecklistMCKDTO> respostasChecklist) {
        this.respostasChecklist = respostasChecklist;
    }

    public ClasseEnderecoMCKDTO getEnderecoLocal() {
        return enderecoLocal;
    }

    public void setEnderecoLocal(ClasseEnderecoMCKDTO enderecoLocal) {
        this.enderecoLocal = enderecoLocal;
    }

    public ClasseEnderecoMCKDTO getEnderecoDestino() {
        return enderecoDestino;
    }

    public void setEnderecoDestino(ClasseEnderecoMCKDTO enderecoDestino) {
        this.enderecoDestino = enderecoDestino;
    }

    public List<ClasseHistoricoMCKDTO> getListaHistorico() {
        return listaHistorico;
    }

    public void setListaHistorico(List<ClasseHistoricoMCKDTO> listaHistorico) {
        this.listaHistorico = listaHistorico;
    }
}
