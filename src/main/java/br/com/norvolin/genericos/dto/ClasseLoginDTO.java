/*
 * Carries the login request: association code, login, password, the full-data flag and the app
 * session entry, each set through its setter. There are no getters, so the values are read only by
 * code that reaches the fields directly.
 */
package br.com.norvolin.genericos.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Login request of the associate. */
public class ClasseLoginDTO {

    private int CodigoAssociacao;
    private String Login;
    private String Senha;
    private boolean DadosCompletos;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public void setDadosCompletos(boolean dadosCompletos) {
        DadosCompletos = dadosCompletos;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
