package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/** The provider sent to a request, with its last position. */
public class ClassePrestadorWebAssist implements Serializable {

    private String nome;
    /**
     * Check for null before reading lat and lng, because no setter or constructor fills this
     * field.
     */
    private ClassePosicaoWebAssist posicao;

    public String getNome() {
        return nome;
    }

    public ClassePosicaoWebAssist getPosicao() {
        return posicao;
    }
}
