/*
 * Request body for the workshops query: OficinaRepositorio serializes it with Gson, which reads
 * the fields directly, so the class needs only setters.
 */
package br.com.norvolin.modulooficina.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request of the association's workshops; the associate's position, as text, orders them nearest first. */
public class ClasseEntradaOficinasAssociacao {

    /**
     * Gson uses each field's name, capital letter included, as its JSON key, so renaming a field
     * changes the request the API receives.
     */
    private int CodigoAssociacao;
    private String CpfAssociado;
    private String LatitudeUsuario;
    private String LongitudeUsuario;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setLatitudeUsuario(String latitudeUsuario) {
        LatitudeUsuario = latitudeUsuario;
    }

    public void setLongitudeUsuario(String longitudeUsuario) {
        LongitudeUsuario = longitudeUsuario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
