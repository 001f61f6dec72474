/*
 * Holds the body of the benefits request, which BeneficiosActivity fills through these setters
 * before RepositorioBeneficio sends it. Only setters exist, so whatever serializes it reads the
 * private fields directly, with each field name as its key.
 */
package br.com.norvolin.modulobeneficios.objetodominio;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request of the association's benefits: of the categories listed (all when empty), nearest first to the position given as text. */
public class ClasseEntradaBeneficios {

    private int CodigoAssociacao;
    private List<Integer> ListaCategorias;
    private String CpfAssociado;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;
    /**
     * Text rather than a number, because BeneficiosActivity passes String.valueOf of the position
     * it reads.
     */
    private String LatitudeUsuario;
    private String LongitudeUsuario;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setListaCategorias(List<Integer> listaCategorias) {
        ListaCategorias = listaCategorias;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }

    public void setLatitudeUsuario(String latitudeUsuario) {
        LatitudeUsuario = latitudeUsuario;
    }

    public void setLongitudeUsuario(String longitudeUsuario) {
        LongitudeUsuario = longitudeUsuario;
    }
}
