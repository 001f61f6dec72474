/*
 * Stores four strings in one private preferences file opened through the application context.
 * Reads default to "" when a key was never written, so callers get an empty string rather than
 * null.
 */
package br.com.norvolin.modulorastreamentologica.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** What the tracker keeps between runs: the remembered credentials and the report being shown. */
public class GlobalsLogica {

    private static final String ARQUIVO = "br.com.norvolin.globalslogica";
    private static final String LOGIN = "loginLogica";
    private static final String SENHA = "senhaLogica";
    private static final String HTML_RELATORIO = "htmlRelatorioPosicoes";

    private final SharedPreferences preferencias;

    public GlobalsLogica(Context context) {
        // The application context keeps the instance from holding on to an activity.
        preferencias = context.getApplicationContext().getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    public void gravarLoginLogica(String login) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        preferencias.edit().putString(LOGIN, login).apply();
    }

    public String consultarLoginLogica() {
        return preferencias.getString(LOGIN, "");
    }

    public void gravarSenhaLogica(String senha) {
        preferencias.edit().putString(SENHA, senha).apply();
    }

    public String consultarSenhaLogica() {
        return preferencias.getString(SENHA, "");
    }

    /** Remembered credentials log in again by themselves. */
    public boolean isLoginAutomatico() {
        // Both values must be non-empty: a saved login with an empty password gives false.
        return !TextUtils.isEmpty(consultarLoginLogica()) && !TextUtils.isEmpty(consultarSenhaLogica());
    }

    public void gravarHtmlRelatorioPosicoes(String html) {
        preferencias.edit().putString(HTML_RELATORIO, html).apply();
    }

    public String consultarHtmlRelatorioPosicoes() {
        return preferencias.getString(HTML_RELATORIO, "");
    }
}
