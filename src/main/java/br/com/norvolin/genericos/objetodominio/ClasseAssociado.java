/*
 * Holds the associate's profile, phones, address, credentials and vehicles, each read by a getter;
 * only the area codes, login, password and vehicle list can be changed afterwards through setters.
 * Unlike ClasseAssociacao it sets no defaults, so any field not filled reads null.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;
import java.util.List;

/** The logged-in associate, from the login answer. */
public class ClasseAssociado implements Serializable {

    /**
     * Every value is a String, the id, CPF and registration date included, so nothing here parses
     * or checks formats.
     */
    private String Id_associado;
    private String Nome;
    private String Cpf;
    private String Email;
    private String UrlAvatar;
    private String Data_cadastro;
    /**
     * Phones are split into area code and number in three pairs (landline, cell and auxiliary
     * cell); the area codes of the first two have setters, but the numbers do not.
     */
    private String Ddd;
    private String Telefone;
    private String Ddd_celular;
    private String Telefone_celular;
    private String Ddd_celular_aux;
    private String Telefone_celular_aux;
    private String Cep;
    private String Logradouro;
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String Cidade;
    private String Estado;
    private String Login;
    private String Senha;
    /**
     * Null until set or filled; setListaVeiculos stores the given list itself, not a copy, and the
     * getter returns that same list.
     */
    private List<ClasseVeiculo> ListaVeiculos;

    public String getId_associado() {
        return Id_associado;
    }

    public String getNome() {
        return Nome;
    }

    public String getCpf() {
        return Cpf;
    }

    public String getEmail() {
        return Email;
    }

    public String getUrlAvatar() {
        return UrlAvatar;
    }

    public String getData_cadastro() {
        return Data_cadastro;
    }

    public String getDdd() {
        return Ddd;
    }

    public String getTelefone() {
        return Telefone;
    }

    public String getDdd_celular() {
        return Ddd_celular;
    }

    public String getTelefone_celular() {
        return Telefone_celular;
    }

    public String getDdd_celular_aux() {
        return Ddd_celular_aux;
    }

    public String getTelefone_celular_aux() {
        return Telefone_celular_aux;
    }

    public String getCep() {
        return Cep;
    }

    public String getLogradouro() {
        return Logradouro;
    }

    public String getNumero() {
        return Numero;
    }

    public String getComplemento() {
        return Complemento;
    }

    public String getBairro() {
        return Bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getEstado() {
        return Estado;
    }

    public String getLogin() {
        return Login;
    }

    public String getSenha() {
        return Senha;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return ListaVeiculos;
    }

    public void setDdd(String ddd) {
        Ddd = ddd;
    }

    public void setDdd_celular(String ddd_celular) {
        Ddd_celular = ddd_celular;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public void setListaVeiculos(List<ClasseVeiculo> listaVeiculos) {
        ListaVeiculos = listaVeiculos;
    }
}
