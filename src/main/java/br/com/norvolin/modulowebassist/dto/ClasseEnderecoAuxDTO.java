/*
 * Pairs an origin and a destination address through setters alone; either stays null until it is
 * set.
 */
package br.com.norvolin.modulowebassist.dto;

/** The addresses of a new WebAssist request. */
public class ClasseEnderecoAuxDTO {

    private ClasseEnderecoWebAssistDTO origem;
    private ClasseEnderecoWebAssistDTO destino;

    public void setOrigem(ClasseEnderecoWebAssistDTO origem) {
        this.origem = origem;
    }

    public void setDestino(ClasseEnderecoWebAssistDTO destino) {
        this.destino = destino;
    }
}
