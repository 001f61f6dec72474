/*
 * Collects, through setters only, the update's fields: token and contact, the protocol from the
 * opening call, the cause with its yes/no answers, the number of people, both addresses and the
 * special-care flag.
 */
package br.com.norvolin.moduloassistenciamck.dto;

import java.util.List;

/** Body of the MCK update that completes an opened request. */
public class ClasseAtualizaAtendimentoMCKDTO {

    private String token;
    private String responsavel;
    private String item;
    private String telefoneToken;
    /**
     * Ties this update to the request that was opened, so it must be the protocol that the opening
     * call returned.
     */
    private String protocolo;
    /**
     * Int fields that are never set read as 0 and the boolean as false, so an unset cause has id
     * 0.
     */
    private int causaId;
    private int quantidadePessoaNoVeiculo;
    /**
     * One entry per question of the chosen cause.
     */
    private List<ClasseRespostaChecklistMCKDTO> respostas;
    private ClasseEnderecoMCKDTO local;
    private ClasseEnderecoMCKDTO destino;
    private boolean pessoaEspecialLocal;

    public void setToken(String token) {
        this.token = token;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setTelefoneToken(String telefoneToken) {
        this.telefoneToken = telefoneToken;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public void setCausaId(int causaId) {
        this.causaId = causaId;
    }

    public void setQuantidadePessoaNoVeiculo(int quantidadePessoaNoVeiculo) {
        this.quantidadePessoaNoVeiculo = quantidadePessoaNoVeiculo;
    }

    public void setRespostas(List<ClasseRespostaChecklistMCKDTO> respostas) {
        this.respostas = respostas;
    }

    public void setLocal(ClasseEnderecoMCKDTO local) {
        this.local = local;
    }

    public void setDestino(ClasseEnderecoMCKDTO destino) {
        this.destino = destino;
    }

    public void setPessoaEspecialLocal(boolean pessoaEspecialLocal) {
        this.pessoaEspecialLocal = pessoaEspecialLocal;
    }
}
