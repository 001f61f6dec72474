package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** A coupon's details: template qrcode, link, default or coupon_code; rules; the link and code of a link coupon. */
public class ClasseDetalhesCupons {

    private String id;
    private String title;
    private String description;
    private String template;
    private String rules;
    private String activation_url;
    private String code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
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
