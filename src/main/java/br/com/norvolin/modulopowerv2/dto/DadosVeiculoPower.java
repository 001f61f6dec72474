package br.com.norvolin.modulopowerv2.dto;

/** A vehicle as the Power API finds it by plate. */
public class DadosVeiculoPower {

    /**
     * Only getters: nothing in this class changes the values once set.
     */
    private String id;
    private String placa;
    private String entidade;

    public String getId() {
        return id;
    }

    public String getPlaca() {
        return placa;
    }

    public String getEntidade() {
        return entidade;
    }
}
