/*
 * Holds the four strings the LeCupon login needs; being Serializable, it can travel whole as a
 * Bundle or Intent extra.
 */
package br.com.norvolin.modulolecuponbeneficios.dto;

import java.io.Serializable;

/** The club's panel configuration (Key, Value, Url of MODULO_CLUBE_DESCONTO) and the associate's CPF. */
public class ConfiguracaoLeCuponDTO implements Serializable {

    /**
     * Sent as the api-key header, beside api_secret as the api-secret header, on the login.
     */
    private String api_key;
    private String api_secret;
    /**
     * Base of every request path; paths are appended to it by plain concatenation.
     */
    private String urlConnection;
    /**
     * Sent as the cpf field of the login's JSON body.
     */
    private String cpf;

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getApi_secret() {
        return api_secret;
    }

    public void setApi_secret(String api_secret) {
        this.api_secret = api_secret;
    }

    public String getUrlConnection() {
        return urlConnection;
    }

    public void setUrlConnection(String urlConnection) {
        this.urlConnection = urlConnection;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
}
