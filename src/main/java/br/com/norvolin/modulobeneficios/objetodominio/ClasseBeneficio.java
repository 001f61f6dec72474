package br.com.norvolin.modulobeneficios.objetodominio;

/** A partner's benefit for the associates, as the API lists it. The partner's QR code holds the benefit's Id. */
public class ClasseBeneficio {

    /**
     * Fields keep their capitalized names because Gson matches JSON keys to field names exactly.
     */
    private int Id;
    private String Empresa;
    private String Descricao;
    private String DescricaoCategoria;

    public int getId() {
        return Id;
    }

    public String getEmpresa() {
        return Empresa;
    }

    public String getDescricao() {
        return Descricao;
    }

    public String getDescricaoCategoria() {
        return DescricaoCategoria;
    }
}
