package br.com.norvolin.modulologin.adapter;

/** Told which base (association) the user picked in the list of bases. */
public interface InterfaceSelecaoDeBase {

    /**
     * The description and the code always come from the same row.
     */
    void selecionarBase(String descricaoBase, int codigoBase);
}
