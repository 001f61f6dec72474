package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Who is using the app, sent with requests and in the access and consumption logs. Globals builds a
 * new one on every call, so callers may change it.
 */
public class ClasseEntradaSessaoAplicativo implements Serializable {

    /**
     * No getters: only serialization reads these fields.
     */
    private String Login;
    private int CodigoAssociacao;
    private String VersaoApp;
    private String NomeDispositivo;
    private String SistemaOperacional;
    /**
     * The device push token, or the random id Globals makes before one is given.
     */
    private String Token;
    /**
     * Globals never sets this, so it stays null unless a caller fills it on its own copy.
     */
    private String JsonParametros;

    public void setLogin(String login) {
        Login = login;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setVersaoApp(String versaoApp) {
        VersaoApp = versaoApp;
    }

    public void setNomeDispositivo(String nomeDispositivo) {
        NomeDispositivo = nomeDispositivo;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        SistemaOperacional = sistemaOperacional;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setJsonParametros(String jsonParametros) {
        JsonParametros = jsonParametros;
    }
}
