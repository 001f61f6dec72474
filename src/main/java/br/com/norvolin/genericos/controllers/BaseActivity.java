/*
 * Gives every screen the association's two colours and a few view helpers. onCreate reads
 * corPrimaria and corSecundaria from the colour resources into static fields, which subclasses use
 * once their super.onCreate has run. Being static, these fields and telaExibida are shared by all
 * screens and hold the last values written.
 */
package br.com.norvolin.genericos.controllers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import br.com.norvolin.genericos.R;

/**
 * Base of every screen: the association's colours, the progress view of the layout and small
 * helpers. The colours are static fields, read as BaseActivity.corPrimaria from Java; Kotlin reads
 * them through the instance getters.
 */
public class BaseActivity extends AppCompatActivity {

    public static int corPrimaria;
    public static int corSecundaria;
    protected static String telaExibida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read again on every screen creation, into fields shared by all screens.
        corPrimaria = ContextCompat.getColor(this, R.color.corPrimaria);
        corSecundaria = ContextCompat.getColor(this, R.color.corSecundaria);
        super.onCreate(savedInstanceState);
    }

    public int getCorPrimaria() {
        return corPrimaria;
    }

    public int getCorSecundaria() {
        return corSecundaria;
    }

    /**
     * Both progress helpers do nothing when the current layout has no view with that id.
     */
    public void mostrarProgress(int idView) {
        View progress = findViewById(idView);
        if (progress != null) progress.setVisibility(View.VISIBLE);
    }

    public void esconderProgress(int idView) {
        View progress = findViewById(idView);
        if (progress != null) progress.setVisibility(View.GONE);
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void fecharTeclado() {
        View foco = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (foco != null && imm != null) imm.hideSoftInputFromWindow(foco.getWindowToken(), 0);
    }

    /**
     * Static, so the value is shared by all screens and the last call wins.
     */
    public void gravarTelaQueEstaSendoExibida(String tela) {
        telaExibida = tela;
    }

    public void mostrarAlertaTemporario(View view, String mensagem) {
        Snackbar.make(view, mensagem, Snackbar.LENGTH_LONG).show();
    }
}
