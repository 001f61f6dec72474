/*
 * Holds one report as plain string fields plus the association code, with no checks on any of
 * them. It is Serializable so each form screen can receive it as the "FurtoRoubo" intent extra,
 * add its own part, and pass the same object on. The same type is read back from the history
 * answer. DataCadastro has no setter, so the client only ever reads it.
 */
package br.com.norvolin.modulofurtoroubo.objetodominio;

import java.io.Serializable;

/**
 * A theft or robbery report: filled screen by screen along the form, sent to the association and
 * read back in the history list. DataCadastro is set by the association when it stores the report.
 */
public class ClasseFurtoRoubo implements Serializable {

    private String TipoOcorrencia;
    /**
     * Plate, model and chassis are copied from the picked ClasseVeiculo by
     * AdapterPlacasVeiculosFurtoRoubo before the first form screen opens.
     */
    private String PlacaVeiculoAssociado;
    private String ModeloVeiculo;
    private String Chassi;
    private String NomeAssociado;
    /**
     * CPF, e-mail, token and association code have setters but no getters, so nothing in this
     * class reads them back.
     */
    private String CpfAssociado;
    private String EmailAssociado;
    private String TelefoneAssociado;
    /**
     * Set by LocalizacaoFurtoRouboActivity, which always stores it trimmed and non-empty.
     */
    private String Localizacao;
    private String Token;
    /**
     * Being a primitive, it reads 0 rather than null until setCodigoAssociacao is called.
     */
    private int CodigoAssociacao;
    private String Observacao;
    private String DataCadastro;

    public String getTipoOcorrencia() {
        return TipoOcorrencia;
    }

    public void setTipoOcorrencia(String tipoOcorrencia) {
        TipoOcorrencia = tipoOcorrencia;
    }

    public String getPlacaVeiculoAssociado() {
        return PlacaVeiculoAssociado;
    }

    public void setPlacaVeiculoAssociado(String placaVeiculoAssociado) {
        PlacaVeiculoAssociado = placaVeiculoAssociado;
    }

    public String getModeloVeiculo() {
        return ModeloVeiculo;
    }

    public void setModeloVeiculo(String modeloVeiculo) {
        ModeloVeiculo = modeloVeiculo;
    }

    public String getChassi() {
        return Chassi;
    }

    public void setChassi(String chassi) {
        Chassi = chassi;
    }

    public String getNomeAssociado() {
        return NomeAssociado;
    }

    public void setNomeAssociado(String nomeAssociado) {
        NomeAssociado = nomeAssociado;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        EmailAssociado = emailAssociado;
    }

    public String getTelefoneAssociado() {
        return TelefoneAssociado;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        TelefoneAssociado = telefoneAssociado;
    }

    public String getLocalizacao() {
        return Localizacao;
    }

    public void setLocalizacao(String localizacao) {
        Localizacao = localizacao;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public String getObservacao() {
        return Observacao;
    }

    public void setObservacao(String observacao) {
        Observacao = observacao;
    }

    public String getDataCadastro() {
        return DataCadastro;
    }
}
