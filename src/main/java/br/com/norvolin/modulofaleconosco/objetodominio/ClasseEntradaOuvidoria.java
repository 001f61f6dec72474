/*
 * Set-only request holder with no getters; its capitalized private field names are the keys a
 * reflection-based JSON serializer writes, so renaming one changes the request body.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Body of the ombudsman request: the message, the association's e-mails and the app session. */
public class ClasseEntradaOuvidoria {

    /**
     * Nested message record; its own fields become an inner JSON object.
     */
    private ClasseOuvidoria Ouvidoria;
    private String Remetente;
    private String[] Copias;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setOuvidoria(ClasseOuvidoria ouvidoria) {
        Ouvidoria = ouvidoria;
    }

    public void setRemetente(String remetente) {
        Remetente = remetente;
    }

    public void setCopias(String[] copias) {
        Copias = copias;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
