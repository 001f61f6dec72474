package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** A week day ("0" Sunday to "6") and whether it is available ("true"). */
public class ClasseWorkingDays {

    private String week_day;
    /**
     * A string, so it is compared with "true" rather than used as a boolean.
     */
    private String is_available;

    public String getWeek_day() {
        return week_day;
    }

    public String getIs_available() {
        return is_available;
    }
}
