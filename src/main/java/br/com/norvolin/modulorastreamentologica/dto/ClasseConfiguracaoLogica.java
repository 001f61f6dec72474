package br.com.norvolin.modulorastreamentologica.dto;

import java.io.Serializable;

/**
 * The tracker's panel settings: the API address (ends with "/"), the integration token and
 * whether the associate is logged in silently with the CPF.
 */
public class ClasseConfiguracaoLogica implements Serializable {

    private String link;
    /**
     * The panel's integration token, distinct from the session token ClasseRastreamentoLogica
     * carries.
     */
    private String token;
    /**
     * Comes from the panel settings; GlobalsLogica also has an isLoginAutomatico, based on
     * remembered credentials.
     */
    private boolean loginAutomatico;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLoginAutomatico() {
        return loginAutomatico;
    }

    public void setLoginAutomatico(boolean loginAutomatico) {
        this.loginAutomatico = loginAutomatico;
    }
}
