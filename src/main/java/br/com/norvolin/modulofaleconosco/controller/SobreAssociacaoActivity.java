/*
 * Shows the association's description, with its links made tappable, and its logo, on a screen
 * painted in the primary colour with an empty title. onCreate sets the layout, then
 * capturarComponentesTela stores the views in fields, and then configurarComponentesTela fills
 * them. That order is required because the last step uses the fields the previous one sets.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.R;

public class SobreAssociacaoActivity extends BaseActivity {
    private Globals _globals;
    private Toolbar toolbar;
    private AppCompatTextView textoTituloActivity, txtSobre;
    private AppCompatImageView imagemLogoAssociacao;
    private RelativeLayout relativeLayoutFundoImagem;
    private LinearLayoutCompat linearLayoutRootSobreAssociacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(corPrimaria);
            // The layout must be set before capturarComponentesTela runs, or every findViewById
            // there returns null.
            setContentView(R.layout.activity_sobre_associacao);

            _globals = new Globals(this);

            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar);
            textoTituloActivity = findViewById(R.id.text_title_activity);
            imagemLogoAssociacao = findViewById(R.id.imgLogoAssociacao);
            txtSobre = findViewById(R.id.txtSobre);
            relativeLayoutFundoImagem = findViewById(R.id.relativeLayoutFundoImagem);
            linearLayoutRootSobreAssociacao = findViewById(R.id.linearLayoutRootSobreAssociacao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            // The title is left blank, so the toolbar shows only the minimise icon.
            textoTituloActivity.setText("");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            toolbar.setBackgroundColor(corPrimaria);
            relativeLayoutFundoImagem.setBackgroundColor(corPrimaria);
            linearLayoutRootSobreAssociacao.setBackgroundColor(corPrimaria);

            // The association text goes through linkifyHtml with Linkify.ALL. Setting
            // LinkMovementMethod on the next line is what lets the links in the TextView respond
            // to taps.
            txtSobre.setText(UtilsMobile.linkifyHtml(_globals.consultarDadosAssociacao().getTextoAssociacao(), Linkify.ALL));
            txtSobre.setMovementMethod(LinkMovementMethod.getInstance());

            carregarLogoAssociacao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarLogoAssociacao() {
        try {
            // A failure here is caught on its own and comes last, so the text, colours and toolbar
            // are already set when the logo fails to load.
            imagemLogoAssociacao.setImageBitmap(_globals.consultarImagemLogo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();

            finish();
            // The slide-down transition is set after the screen is finished, so it applies to the
            // exit.
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
