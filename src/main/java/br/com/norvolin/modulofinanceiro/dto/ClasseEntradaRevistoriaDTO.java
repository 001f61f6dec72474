/*
 * Holds the fields of a re-inspection request, written only through setters and never read inside
 * the class. Which fields get filled depends on the call: the vehicle's guide query, or a single
 * photo upload.
 */
package br.com.norvolin.modulofinanceiro.dto;

import com.google.gson.JsonElement;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaGenerica;
import br.com.norvolin.modulofinanceiro.objetodominio.ClasseImagem;

/** Request of a vehicle's re-inspection: its photo guides, or one photo (guide and image) sent. */
public class ClasseEntradaRevistoriaDTO extends ClasseEntradaGenerica {

    private String IdVeiculo;
    private JsonElement TipoVeiculoBaseSga;
    private String IdGuia;
    private ClasseImagem Imagem;

    public void setIdVeiculo(String idVeiculo) {
        IdVeiculo = idVeiculo;
    }

    public void setTipoVeiculoBaseSga(JsonElement tipoVeiculoBaseSga) {
        TipoVeiculoBaseSga = tipoVeiculoBaseSga;
    }

    public void setIdGuia(String idGuia) {
        IdGuia = idGuia;
    }

    public void setImagem(ClasseImagem imagem) {
        Imagem = imagem;
    }
}
