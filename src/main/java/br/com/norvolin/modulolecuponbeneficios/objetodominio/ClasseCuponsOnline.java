package br.com.norvolin.modulolecuponbeneficios.objetodominio;

/** The week days a QR code coupon can be activated on. */
public class ClasseCuponsOnline {

    /**
     * Null when the answer has no working_days, since Gson leaves the field unset.
     */
    private ClasseWorkingDays[] working_days;

    public ClasseWorkingDays[] getWorking_days() {
        return working_days;
    }
}
