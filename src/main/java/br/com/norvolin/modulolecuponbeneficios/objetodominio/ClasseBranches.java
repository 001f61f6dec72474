/*
 * Private fields without setters, so only reflection, as Gson uses, fills them from the keys id
 * and full_address.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** A branch of an organisation. */
public class ClasseBranches {

    private String id;
    private String full_address;

    public String getId() {
        return id;
    }

    public String getFull_address() {
        return full_address;
    }
}
