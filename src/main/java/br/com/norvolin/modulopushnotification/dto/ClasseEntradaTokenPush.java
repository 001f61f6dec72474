/*
 * A holder filled only through setters, with no getters; it carries the user, the device token,
 * the association's code, the app version, the device name and the operating system, under
 * capitalized field names.
 */
package br.com.norvolin.modulopushnotification.dto;

/** Request body of the push server's token registration: who the device's token belongs to. */
public class ClasseEntradaTokenPush {

    private String Usuario;
    private String Token;
    /**
     * An int, so it stays 0 until it is set.
     */
    private int CodigoAssociacao;
    /**
     * Kept as the text the caller gives.
     */
    private String VersaoApp;
    private String NomeDispositivo;
    private String SistemaOperacional;

    public void setUsuario(String usuario) {
        Usuario = usuario;
    }

    public void setToken(String token) {
        Token = token;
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
}
