package br.com.norvolin.modulofinanceiro.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaGenerica;

/** Asks whether a re-inspection may be made for a vehicle type. */
public class ClasseConsultarPermissaoRevistoriaDTO extends ClasseEntradaGenerica {

    /**
     * Field names are capitalised as they stand. The field is only written through its setter and
     * never read here.
     */
    private String IdTipoVeiculo;

    /**
     * Set by the caller before the body is built. There is no getter.
     */
    public void setIdTipoVeiculo(String idTipoVeiculo) {
        IdTipoVeiculo = idTipoVeiculo;
    }
}
