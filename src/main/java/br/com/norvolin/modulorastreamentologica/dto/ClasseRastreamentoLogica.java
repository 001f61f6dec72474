/*
 * Implements Serializable so a session can travel as an intent extra. That works only while its
 * fields serialize too, which ClasseConfiguracaoLogica does.
 */
package br.com.norvolin.modulorastreamentologica.dto;

import java.io.Serializable;

/** The tracker session handed between screens: settings, session token and the chosen vehicle. */
public class ClasseRastreamentoLogica implements Serializable {

    private ClasseConfiguracaoLogica classeConfiguracaoLogica;
    /**
     * Separate from the integration token held in classeConfiguracaoLogica.
     */
    private String token;
    private ClasseVeiculoLogica veiculoLogicaSelecionado;

    public ClasseConfiguracaoLogica getClasseConfiguracaoLogica() {
        return classeConfiguracaoLogica;
    }

    public void setClasseConfiguracaoLogica(ClasseConfiguracaoLogica classeConfiguracaoLogica) {
        this.classeConfiguracaoLogica = classeConfiguracaoLogica;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ClasseVeiculoLogica getVeiculoLogicaSelecionado() {
        return veiculoLogicaSelecionado;
    }

    public void setVeiculoLogicaSelecionado(ClasseVeiculoLogica veiculoLogicaSelecionado) {
        this.veiculoLogicaSelecionado = veiculoLogicaSelecionado;
    }
}
