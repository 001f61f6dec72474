/*
 * Keeps one user name and one password in a private SharedPreferences file. Each write uses apply,
 * so it returns before the value reaches disk. A read gives null until its matching write has
 * happened.
 */
package br.com.norvolin.modulorastreamentosuntech.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The tracker credentials kept when the user asks to be remembered. */
public class GlobalsSuntech {

    private static final String ARQUIVO = "br.com.norvolin.modulorastreamentosuntech";
    private static final String USUARIO = "usuario";
    private static final String SENHA = "senha";

    private final SharedPreferences preferencias;

    public GlobalsSuntech(Context context) {
        // The file name is fixed, so every instance reads and writes the same stored values.
        preferencias = context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    public String consultarUsuario() {
        return preferencias.getString(USUARIO, null);
    }

    public String consultarSenha() {
        return preferencias.getString(SENHA, null);
    }

    public void gravarUsuario(String usuario) {
        preferencias.edit().putString(USUARIO, usuario).apply();
    }

    public void gravarSenha(String senha) {
        preferencias.edit().putString(SENHA, senha).apply();
    }

    /**
     * Both keys are removed in one edit, so afterwards both reads give null again.
     */
    public void limparRegistrosSalvos() {
        preferencias.edit().remove(USUARIO).remove(SENHA).apply();
    }
}
