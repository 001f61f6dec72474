package br.com.norvolin.modulofinanceiro.util;

import br.com.norvolin.genericos.util.UtilsMobile;

public class UtilsLib {

    /** An API date ("yyyy-MM-dd...") as "dd/MM/yyyy". */
    public static String formatarData(String data) {
        // Delegates unchanged, so UtilsMobile's handling of null or odd input applies here.
        return UtilsMobile.formataData(data);
    }
}
