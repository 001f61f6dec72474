package br.com.norvolin.moduloeventos.estruturaDTO;

/** The id the association gave the registered event. */
public class ClasseRetornoCadastro {

    /**
     * Integer, so it is null when the response carries no Id.
     */
    private Integer Id;

    public Integer getId() {
        return Id;
    }
}
