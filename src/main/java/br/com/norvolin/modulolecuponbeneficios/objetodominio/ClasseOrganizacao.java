/*
 * HomeFragment fills these with Gson from the organisations array, matching field names to JSON
 * keys; a missing key leaves null. Name and category make the list row, and the rest goes to the
 * coupons screen.
 */
package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** An organisation of the club, as the LeCupon API lists it. */
public class ClasseOrganizacao {

    private String id;
    private String name;
    private String category_name;
    private String cover_picture;
    private String background_picture;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCover_picture() {
        return cover_picture;
    }

    public String getBackground_picture() {
        return background_picture;
    }
}
