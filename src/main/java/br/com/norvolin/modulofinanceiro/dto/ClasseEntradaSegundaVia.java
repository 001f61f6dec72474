package br.com.norvolin.modulofinanceiro.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaGenerica;

/** Request for the associate's invoices (and the financial situation drawn from them). */
public class ClasseEntradaSegundaVia extends ClasseEntradaGenerica {

    private String Login;
    private String Senha;
    /**
     * How many invoices are asked for. As a primitive it goes as 0 when setTotalBoletos is never
     * called.
     */
    private int TotalBoletos;

    public void setLogin(String login) {
        Login = login;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public void setTotalBoletos(int totalBoletos) {
        TotalBoletos = totalBoletos;
    }
}
