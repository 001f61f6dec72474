package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/** Extra authentication data of the login answer, kept as it came. */
public class ClasseAutenticacaoExtra implements Serializable {

    /**
     * Nothing here reads or sets it; Globals stores the whole object through Gson.
     */
    private String Token;
}
