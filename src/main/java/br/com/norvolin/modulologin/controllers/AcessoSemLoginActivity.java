/*
 * Sets up a screen that shows only a toolbar titled "Acesso sem login", painted together with the
 * status bar in BaseActivity.corPrimaria, with a back arrow that closes the screen.
 */
package br.com.norvolin.modulologin.controllers;

import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulologin.R;

/** Access without login, which the login screen offers nowhere yet: only its frame. */
public class AcessoSemLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_texto_modulo);
        getWindow().setStatusBarColor(corPrimaria);
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Acesso sem login");
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
        // The arrow goes through onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The toolbar's container is tinted too, so the bar and the status bar share one color.
        findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
    }
}
