/*
 * Getter-only, so reflection such as Gson fills it. Each field name must equal the order's JSON
 * key, and created_at stays the string the API sends.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** The order a QR code coupon's redemption makes. */
public class ClasseSucessoQRcode {

    private String number;
    private String coupon_number;
    private String coupon_description;
    private String created_at;

    public String getNumber() {
        return number;
    }

    public String getCoupon_number() {
        return coupon_number;
    }

    public String getCoupon_description() {
        return coupon_description;
    }

    public String getCreated_at() {
        return created_at;
    }
}
