package br.com.norvolin.genericos.objetodominio;

/** A module shown as a card or a side-menu item: its code, its label and its icon. */
public class ClasseDestaque {

    private String modulo;
    private String descricao;
    /**
     * A drawable id, as from Globals.consultarImagemServico, which falls back to the shared icon
     * and so never gives 0.
     */
    private int idIcone;

    public ClasseDestaque() {
    }

    public ClasseDestaque(String modulo, String descricao, int idIcone) {
        this.modulo = modulo;
        this.descricao = descricao;
        this.idIcone = idIcone;
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getIdIcone() {
        return idIcone;
    }

    public void setIdIcone(int idIcone) {
        this.idIcone = idIcone;
    }
}
