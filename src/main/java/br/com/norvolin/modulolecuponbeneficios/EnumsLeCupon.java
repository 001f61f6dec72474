package br.com.norvolin.modulolecuponbeneficios;

/** The module's enumerations. */
public class EnumsLeCupon {

    /** Which list of the organisation's coupons a request or a page belongs to. */
    public enum TipoCupom {
        /**
         * Each adapter passes its own value back so the screen knows which list needs its next
         * page.
         */
        Online,
        Fisico,
        Filial
    }
}
