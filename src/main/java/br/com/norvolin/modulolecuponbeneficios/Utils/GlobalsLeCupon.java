/*
 * Stores and returns one JSON string under a fixed key in a private SharedPreferences file. The
 * read gives null until something has been written. apply saves to disk in the background, but a
 * read right after a write in the same process already sees the new value.
 */
package br.com.norvolin.modulolecuponbeneficios.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The LeCupon session (ClasseAutenticacaoUsuarioLeCupon as JSON) kept after the login, read by every screen's requests. */
public class GlobalsLeCupon {

    private static final String ARQUIVO = "br.com.norvolin.globalslecupon";
    private static final String DADOS_ASSOCIADO_LECUPON = "dadosAssociadoLeCupon";

    private final SharedPreferences preferencias;

    public GlobalsLeCupon(Context context) {
        preferencias = context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    public String consultarDadosAssociadoLeCupon() {
        return preferencias.getString(DADOS_ASSOCIADO_LECUPON, null);
    }

    public void gravarDadosAssociadoLeCupon(String json) {
        preferencias.edit().putString(DADOS_ASSOCIADO_LECUPON, json).apply();
    }
}
