/*
 * Carries one address and its coordinates as read-only values. The full constructor sets all nine
 * fields in one step, and the getters only read them back, because there are no setters.
 */
package br.com.norvolin.genericos.objetodominio;

/** An address found for a position. */
public class ClasseEndereco {

    private String Logradouro;
    private String Numero;
    private String Bairro;
    private String Cidade;
    private String Estado;
    private String Pais;
    private String Cep;
    private double Latitude;
    private double Longitude;

    /**
     * Leaves every text field null and both coordinates at 0.0, and nothing can change them
     * afterwards.
     */
    public ClasseEndereco() {
    }

    /**
     * Arguments follow the declaration order, latitude before longitude. Swapping the two doubles
     * still compiles, but places the point somewhere else.
     */
    public ClasseEndereco(String logradouro, String numero, String bairro, String cidade, String estado,
                          String pais, String cep, double latitude, double longitude) {
        Logradouro = logradouro;
        Numero = numero;
        Bairro = bairro;
        Cidade = cidade;
        Estado = estado;
        Pais = pais;
        Cep = cep;
        Latitude = latitude;
        Longitude = longitude;
    }

    public String getLogradouro() {
        return Logradouro;
    }

    public String getNumero() {
        return Numero;
    }

    public String getBairro() {
        return Bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public String getEstado() {
        return Estado;
    }

    public String getPais() {
        return Pais;
    }

    public String getCep() {
        return Cep;
    }

    public double getLatitude() {
        return Latitude;
    }

    public double getLongitude() {
        return Longitude;
    }
}
