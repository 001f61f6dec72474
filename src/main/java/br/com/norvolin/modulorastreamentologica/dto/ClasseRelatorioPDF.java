/*
 * Mutable holder combining the report lists and a ClasseResumo with a ClasseVeiculoLogica and
 * three strings: logoAssociacao, responsavel and periodo. It can be filled all at once through the
 * seven-argument constructor or field by field through setters. Getters hand back the stored
 * references unchanged.
 */
package br.com.norvolin.modulorastreamentologica.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization of an instance succeeds only if ClasseVeiculoLogica, ClasseResumo and the list
 * contents are serializable too.
 */
public class ClasseRelatorioPDF implements Serializable {

    private List<ClassePosicaoRelatorio> posicoes;
    private List<ClasseParada> paradas;
    private ClasseResumo resumo;
    private ClasseVeiculoLogica veiculo;
    private String logoAssociacao;
    private String responsavel;
    private String periodo;

    /**
     * Leaves every field null until its setter is called.
     */
    public ClasseRelatorioPDF() {
    }

    /**
     * Arguments are stored as given, with no copies or null checks; logo lands in logoAssociacao
     * and nomeResponsavel in responsavel.
     */
    public ClasseRelatorioPDF(List<ClassePosicaoRelatorio> posicoes, List<ClasseParada> paradas, ClasseResumo resumo, ClasseVeiculoLogica veiculo, String logo, String nomeResponsavel, String periodo) {
        this.posicoes = posicoes;
        this.paradas = paradas;
        this.resumo = resumo;
        this.veiculo = veiculo;
		this.logoAssociacao = logo;
        this.responsavel = nomeResponsavel;
        this.periodo = periodo;
    }

    public List<ClassePosicaoRelatorio> getPosicoes() {
        return posicoes;
    }

    public void setPosicoes(List<ClassePosicaoRelatorio> posicoes) {
        this.posicoes = posicoes;
    }

    public List<ClasseParada> getParadas() {
        return paradas;
    }

    public void setParadas(List<ClasseParada> paradas) {
        this.paradas = paradas;
    }

    public ClasseResumo getResumo() {
        return resumo;
    }

    public void setResumo(ClasseResumo resumo) {
        this.resumo = resumo;
    }

    public ClasseVeiculoLogica getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(ClasseVeiculoLogica veiculo) {
        this.veiculo = veiculo;
    }

    public String getLogoAssociacao() {
        return logoAssociacao;
    }

    public void setLogoAssociacao(String logoAssociacao) {
        this.logoAssociacao = logoAssociacao;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

}
