package br.com.norvolin.modulooficina.objetodominio;

/** A workshop the association works with, as the API lists it. */
public class ClasseOficina {

    /**
     * Gson fills these private fields from the keys of "RetornoLista" by name, so the names must
     * match the API's keys.
     */
    private String Nome;
    private String Endereco;
    private String Cidade;
    private String Telefone;

    public String getNome() {
        return Nome;
    }

    public String getEndereco() {
        return Endereco;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getTelefone() {
        return Telefone;
    }
}
