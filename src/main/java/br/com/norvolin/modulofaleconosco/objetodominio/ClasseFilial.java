/*
 * Read-only branch record with no constructor or setters, so it is filled by deserialization and
 * its capitalized field names must match the API's JSON keys.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

/** A branch of the association, as the association API lists them. */
public class ClasseFilial {

    private String Nome;
    private String Endereco;
    private String Telefone;
    /**
     * Latitude and Longitude are primitives, so a branch that comes without coordinates reads 0.0
     * and 0.0, and its map pin lands at that point.
     */
    private double Latitude;
    private double Longitude;

    public String getNome() {
        return Nome;
    }

    public String getEndereco() {
        return Endereco;
    }

    public String getTelefone() {
        return Telefone;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
}
