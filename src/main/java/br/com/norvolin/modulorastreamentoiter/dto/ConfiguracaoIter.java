package br.com.norvolin.modulorastreamentoiter.dto;

import java.io.Serializable;

/** The Iter tracking module as the association configured it: the API's address and the association's user and password. */
public class ConfiguracaoIter implements Serializable {

    /**
     * Passed between screens as a Serializable extra, so these fields travel with it.
     */
    private String Url_Api_Iter;
    private String usuario;
    private String senha;

    public void setUrl_Api_Iter(String url_Api_Iter) {
        Url_Api_Iter = url_Api_Iter;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
