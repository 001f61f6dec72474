package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/**
 * Request of a new password: a change sends the current password (SenhaAtual), a recovery the code
 * the associate received by e-mail (Codigo). Fields left null are not sent.
 */
public class ClasseAlterarSenhaDTO {

    /**
     * Gson writes the field names as JSON keys, so renaming a field changes the request.
     * CodigoAssociacao is an int, so it is always sent, as 0 if never set.
     */
    private int CodigoAssociacao;
    private String Login;
    private String SenhaAtual;
    private String Codigo;
    private String NovaSenha;
    /**
     * An Integer rather than an int, so it can stay null and be left out of the request.
     */
    private Integer ValidacaoSMS;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setSenhaAtual(String senhaAtual) {
        SenhaAtual = senhaAtual;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public void setNovaSenha(String novaSenha) {
        NovaSenha = novaSenha;
    }

    public void setValidacaoSMS(Integer validacaoSMS) {
        ValidacaoSMS = validacaoSMS;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
