package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** A coupon's details: template qrcode, link, default or coupon_code; rules; the link and code of a link coupon. The coupon tapped goes to the consumption log in this form. */
public class ClasseDetalhesCupons {

    /**
     * id, title and description are only ever set, from the tapped coupon, for the consumption
     * log; nothing here reads them back.
     */
    private String id;
    private String title;
    private String description;
    private String template;
    private String rules;
    /**
     * Read with code for a link coupon. Gson fills both.
     */
    private String activation_url;
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getRules() {
        return rules;
    }

    public String getActivation_url() {
        return activation_url;
    }

    public String getCode() {
        return code;
    }
}
