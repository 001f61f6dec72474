package br.com.norvolin.genericos.objetodominio;

/** Request body carrying only the association and the session of the app. */
public class ClasseEntradaGenerica {

    /**
     * No getters: only serialization reads these fields, so their names are the keys sent.
     */
    private int CodigoAssociacao;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
