/*
 * Carries the Power settings and the vehicle list between activities as a serializable extra.
 * Screens read it back with getSerializableExtra and build RepositorioPower from getUrlPower.
 */
package br.com.norvolin.modulopowerv2.objetodominio;

import java.io.Serializable;
import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

/** The Power tracking settings of the association's panel, with the user's vehicles; travels in extras. */
public class ConfiguracaoPower implements Serializable {

    private String urlPower;
    private String usuario;
    private String senha;
    private String tokenDevice;
    /**
     * May be null; HistoricoPowerActivity checks for that before listing plates. Because the class
     * is Serializable, ClasseVeiculo items must also be serializable for the extra to be written.
     */
    private List<ClasseVeiculo> listaVeiculos;

    public String getUrlPower() {
        return urlPower;
    }

    public void setUrlPower(String urlPower) {
        this.urlPower = urlPower;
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

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public List<ClasseVeiculo> getListaVeiculos() {
        return listaVeiculos;
    }

    public void setListaVeiculos(List<ClasseVeiculo> listaVeiculos) {
        this.listaVeiculos = listaVeiculos;
    }
}
