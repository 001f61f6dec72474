/*
 * Holds a vehicle array, a user name, a password and one chosen vehicle, each behind a plain
 * getter and setter. Nothing is validated, and setters store the reference they get, so the array
 * a caller sets is the same array later returned.
 */
package br.com.norvolin.modulorastreamentosuntech.dto;

import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;

/** What the Suntech screens hand on to each other, as a Gson JSON string. */
public class ConfiguracaoSuntechDTO {

    /**
     * Null until set. Callers reading it must expect null.
     */
    private DadosVeiculoSuntech[] listaDeVeiculosSuntech;
    private String usuario;
    private String senha;
    /**
     * Separate from the array: nothing here checks that it is one of the array's elements.
     */
    private DadosVeiculoSuntech veiculoSuntechSelecionado;

    public DadosVeiculoSuntech[] getListaDeVeiculosSuntech() {
        return listaDeVeiculosSuntech;
    }

    public void setListaDeVeiculosSuntech(DadosVeiculoSuntech[] listaDeVeiculosSuntech) {
        this.listaDeVeiculosSuntech = listaDeVeiculosSuntech;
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

    public DadosVeiculoSuntech getVeiculoSuntechSelecionado() {
        return veiculoSuntechSelecionado;
    }

    public void setVeiculoSuntechSelecionado(DadosVeiculoSuntech veiculoSuntechSelecionado) {
        this.veiculoSuntechSelecionado = veiculoSuntechSelecionado;
    }
}
