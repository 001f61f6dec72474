/*
 * An address that cannot change once built: the constructor takes street, number, district, city
 * and state, and only getters follow, so a new address replaces the old one. It is Serializable so
 * it can travel inside DadosAtendimentoMCK.
 */
package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;

/** An address of the MCK request (origin or destination). */
public class ClasseEnderecoMCKDTO implements Serializable {

    private String endereco;
    private String numero;
    private String bairro;
    private String cidade;
    private String estado;

    /**
     * All five parameters are Strings, so their order matters. LocalizacaoMCKActivity.lerEndereco
     * passes them in this order.
     */
    public ClasseEnderecoMCKDTO(String endereco, String numero, String bairro, String cidade, String estado) {
        this.endereco = endereco;
        this.numero = numero;
        this.bairro = bairro;
        this.cidade = cidade;
        this.estado = estado;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getNumero() {
        return numero;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }
}
