/*
 * Holds the five parts of one address, fixed when it is built, and joins them into one display
 * line.
 */
package br.com.norvolin.modulowebassist.dto;

import java.io.Serializable;

/** An address of the WebAssist request (origin or destination). */
public class ClasseEnderecoWebAssistDTO implements Serializable {

    private String logradouro;
    private String numero;
    private String bairro;
    private String cidade;
    private String uf;

    public ClasseEnderecoWebAssistDTO(String logradouro, String numero, String bairro, String cidade, String uf) {
        this.logradouro = logradouro;
        this.numero = numero;
        this.bairro = bairro;
        this.cidade = cidade;
        this.uf = uf;
    }

    /** "Rua X, 10 - Bairro, Cidade/UF". */
    public String formatado() {
        // String.format prints a null part as the text "null", so a missing numero gives "Rua X,
        // null - Centro, Cidade/UF".
        return String.format("%s, %s - %s, %s/%s", logradouro, numero, bairro, cidade, uf);
    }
}
