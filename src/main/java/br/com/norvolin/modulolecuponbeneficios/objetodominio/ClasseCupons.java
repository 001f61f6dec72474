package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** A coupon of an organisation's list: title is its discount, template how it is activated. */
public class ClasseCupons {

    private String id;
    /**
     * Shown as the discount line of the row.
     */
    private String title;
    private String description;
    /**
     * Passed to the details screen when the coupon is tapped.
     */
    private String template;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTemplate() {
        return template;
    }
}
