/*
 * Plain holder with getters and setters and no logic of its own; it and ClasseVeiculoMundo7 both
 * implement Serializable.
 */
package br.com.norvolin.modulomundo7.dto;

import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;

import java.io.Serializable;
import java.util.List;

/** The Mundo7 address from the panel and, after the login, the user's credentials and vehicles. */
public class ConfiguracaoMundo7DTO implements Serializable {

    private String url;
    private String usuario;
    private String senha;
    /**
     * Stays null until set, since nothing here creates the list.
     */
    private List<ClasseVeiculoMundo7> listaVeiculos;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public List<ClasseVeiculoMundo7> getListaVeiculos() {
        return listaVeiculos;
    }

    public void setListaVeiculos(List<ClasseVeiculoMundo7> listaVeiculos) {
        this.listaVeiculos = listaVeiculos;
    }
}
