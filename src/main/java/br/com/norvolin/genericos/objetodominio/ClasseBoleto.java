/*
 * Holds one invoice as read-only strings, the amount and the due date included. Gson fills the
 * fields by their names, as Globals does when it reads its stored invoice lists, and the getters
 * only read them back.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/** An invoice of the associate. */
public class ClasseBoleto implements Serializable {

    private String Url;
    private String Placas;
    private String Data_vencimento;
    private String Descricao_situacao;
    private String Valor;

    public String getUrl() {
        return Url;
    }

    public String getPlacas() {
        return Placas;
    }

    public String getData_vencimento() {
        return Data_vencimento;
    }

    public String getDescricao_situacao() {
        return Descricao_situacao;
    }

    public String getValor() {
        return Valor;
    }
}
