/*
 * Shows an empty notifications screen. onCreate inflates the layout, colours the status bar from
 * the primary colour resource and then calls configurarItenTela. That method looks up the toolbar
 * views, hides the custom button and writes a fixed no-notifications message. It then installs the
 * toolbar as the action bar, with a title and a back arrow. Any exception during setup is caught
 * and printed, so a missing view leaves the screen partly configured instead of closing it.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulolecuponbeneficios.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class NotificacoesLeCuponActivity extends BaseActivity {
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppCompatImageView botaoCustom;
    private AppCompatTextView endereco;
    private AppCompatTextView txtNotificacaotitulo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notificacao);
        getWindow().setStatusBarColor(getResources().getColor(R.color.cor_primaria));

        configurarItenTela();
    }

    /**
     * Views are looked up before use, and setSupportActionBar runs before the title and navigation
     * icon are applied to the installed toolbar.
     */
    private void configurarItenTela() {
        try
        {
            toolbar = findViewById(R.id.collapse_toolbar);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            botaoCustom = (AppCompatImageView) findViewById(R.id.botaoCustom);
            botaoCustom.setVisibility(View.GONE);
            txtNotificacaotitulo = (AppCompatTextView)findViewById(R.id.txtNotificacaotitulo);
            if (endereco != null) {
                endereco.setVisibility(View.GONE);
            }
            txtNotificacaotitulo.setText("Você ainda não possui notificações.");


            setSupportActionBar(toolbar);
            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_notificacao));

            // corPrimaria is inherited from BaseActivity, while the status bar in onCreate uses
            // the colour resource directly.
            toolbar.setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar's back arrow behaves exactly like the system back button.
                    onBackPressed();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
