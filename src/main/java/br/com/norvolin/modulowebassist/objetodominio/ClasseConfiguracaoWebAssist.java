/*
 * Holds three plain text settings, each with a getter and a setter: the assistance link, the login
 * and the password. Nothing is checked or defaulted here, so any value never set reads as null.
 */
package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/** The panel's WebAssist module: API address (Url), login (Value) and password (Key). */
public class ClasseConfiguracaoWebAssist implements Serializable {

    private String linkAssistencia24Horas;
    private String loginWebAssist;
    private String senhaWebAssit;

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

    public String getSenhaWebAssit() {
        return senhaWebAssit;
    }

    public void setSenhaWebAssit(String senhaWebAssit) {
        this.senhaWebAssit = senhaWebAssit;
    }
}
