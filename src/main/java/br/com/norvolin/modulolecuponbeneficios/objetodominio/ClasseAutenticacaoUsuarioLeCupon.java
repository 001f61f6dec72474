/*
 * Carries the three headers the token login answers with; later requests, such as HomeFragment's,
 * send them back as access-token, client and uid headers. Gson reads a stored session by field
 * name, so renaming a field loses sessions already stored.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

import java.io.Serializable;

/** The LeCupon session the token login's answer headers give; its requests send it back. */
public class ClasseAutenticacaoUsuarioLeCupon implements Serializable {

    private String accessToken;
    private String client;
    private String uid;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
