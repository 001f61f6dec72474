package br.com.norvolin.moduloeventos.objetodominio;

/** An involvement in the event (who caused it), as the association lists it. */
public class ClasseEventoCausador {

    /**
     * Id identifies the entry; Descricao is the text shown.
     */
    private int Id;
    private String Descricao;

    public int getId() {
        return Id;
    }

    public String getDescricao() {
        return Descricao;
    }
}
