/*
 * Holds one vehicle as plain strings, the ids included, so comparing or sorting by id works on
 * text and not on numbers. There are no setters, so the getters only read back what the object was
 * built or deserialized with.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/** A vehicle of the associate; it travels in extras. */
public class ClasseVeiculo implements Serializable {

    private String Id_Veiculo;
    private String Id_Tipo_Veiculo;
    private String Placa;
    private String Modelo;
    private String Chassi;
    private String Situacao;

    public String getId_Veiculo() {
        return Id_Veiculo;
    }

    public String getId_Tipo_Veiculo() {
        return Id_Tipo_Veiculo;
    }

    public String getPlaca() {
        return Placa;
    }

    public String getModelo() {
        return Modelo;
    }

    public String getChassi() {
        return Chassi;
    }

    public String getSituacao() {
        return Situacao;
    }
}
