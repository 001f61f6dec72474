package br.com.norvolin.moduloeventos.objetodominio;

/** A reason (motive) of an event, as the association lists it. */
public class ClasseMotivoEvento {

    /**
     * Id is an int, while ClasseEvento.Id_eventomotivo is text.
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
