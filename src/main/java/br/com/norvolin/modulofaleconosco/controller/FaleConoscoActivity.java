/*
 * Builds the contact menu screen. It fills each row's label from the association data in Globals,
 * then shows or hides rows depending on which contact data exists and which modules are active.
 * onCreate inflates the view binding, then capturarComponentesTela must run before
 * configurarLayout, because configurarLayout writes into the text-view fields that the first
 * method sets. A tap on any row reaches onClick, which matches the view id. It then opens another
 * screen through abrirTela, opens WhatsApp, or asks for confirmation before opening the Instagram
 * or Facebook link. Colors come from the inherited corPrimaria and corSecundaria.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.databinding.ActivityFaleConoscoBinding;

public class FaleConoscoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Generated binding for activity_fale_conosco; used for the icon tints, the rows and their
     * click ids.
     */
    private ActivityFaleConoscoBinding binding;
    /**
     * Source of the association data, the app version and the module flags. It is created in
     * onCreate before configurarLayout reads it.
     */
    private Globals _globals;

    //Componentes da Tela
    private AppCompatTextView textoOuvidoria, textoOndeEstamos, textoWhatsapp, textoInstagram, textoFacebook;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception here is only printed, so a failure leaves the screen partly set up instead
        // of closing it.
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityFaleConoscoBinding.inflate(getLayoutInflater());
            getWindow().setStatusBarColor(corPrimaria);
            setContentView(binding.getRoot());
            // Must exist before configurarLayout, which calls consultarDadosAssociacao on it
            // throughout.
            _globals = new Globals(this);

            //Captura dos componentes da tela
            capturarComponentesTela();

            //Configuração dos componentes da tela
            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the five row labels by id into fields. The finally block in configurarLayout writes
     * these fields, so they must be set first.
     */
    private void capturarComponentesTela() {
        try{
            textoOuvidoria = findViewById(R.id.textoOuvidoria);
            textoOndeEstamos = findViewById(R.id.textoOndeEstamos);
            textoWhatsapp = findViewById(R.id.textoWhatsapp);
            textoInstagram = findViewById(R.id.textoInstagram);
            textoFacebook = findViewById(R.id.textoFacebook);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {

            // The toolbar, its container and the title are looked up by id, not through the
            // binding.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_modal);

            LinearLayoutCompat linearToolbar = findViewById(R.id.linearToolbarModal);
            linearToolbar.setBackgroundColor(corPrimaria);
            AppCompatTextView txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);

            // These values are the fallbacks: the title comes from a string resource and the row
            // labels are fixed texts.
            String descricaoTitulo = getResources().getString(R.string.titulo_activity_fale_conosco);
            String descricaoOuvidoria = "Ouvidoria";
            String descricaoOndeEstamos = "Onde Estamos";
            String descricaoWhatsapp = "WhatsApp";
            String descricaoInstagram = "Instagram";
            String descricaoFacebook = "Facebook";

            // Lookups run in order, so a throw keeps the earlier server labels and defaults the
            // rest. For example, if the WhatsApp module lookup throws, the title, Ouvidoria and
            // Onde Estamos get server text, while the last three stay "WhatsApp", "Instagram" and
            // "Facebook".
            try {
                descricaoTitulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_PADRAO().DescricaoApp;
                descricaoOuvidoria = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_OUVIDORIA().DescricaoApp;
                descricaoOndeEstamos = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_ONDE_ESTAMOS().DescricaoApp;
                descricaoWhatsapp = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_WHATSAPP().DescricaoApp;
                descricaoInstagram = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_INSTAGRAM().DescricaoApp;
                descricaoFacebook = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FACEBOOK().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the lookups threw, so every label always receives either its
                // server text or its fallback.
                txtTituloActivity.setText(descricaoTitulo);
                textoOuvidoria.setText(descricaoOuvidoria);
                textoOndeEstamos.setText(descricaoOndeEstamos);
                textoWhatsapp.setText(descricaoWhatsapp);
                textoInstagram.setText(descricaoInstagram);
                textoFacebook.setText(descricaoFacebook);
            }


            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            // Goes through the onBackPressed override below, which also calls finish.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            // mutate() gives each drawable its own state, so the tint does not spread to other
            // views sharing the same image resource.
            binding.imagemConhecaAssociacao.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemOndeEstamos.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemOuvidoria.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemWhatsApp.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemFacebook.getDrawable().mutate().setTint(corPrimaria);
            binding.imagemInstagram.getDrawable().mutate().setTint(corPrimaria);

            // The arrow icons get the secondary color, while the row icons above get the primary
            // one.
            binding.imagemSetaConhecaAssociacao.getDrawable().mutate().setTint(corSecundaria);
            binding.imagemSetaOndeEstamos.getDrawable().mutate().setTint(corSecundaria);
            binding.imagemSetaOuvidoria.getDrawable().mutate().setTint(corSecundaria);
            binding.imagemSetaWhatsApp.getDrawable().mutate().setTint(corSecundaria);
            binding.imagemSetaFacebook.getDrawable().mutate().setTint(corSecundaria);
            binding.imagemSetaInstagram.getDrawable().mutate().setTint(corSecundaria);

            binding.textoVersaoAtualApp.setTextColor(corPrimaria);
            binding.textoVersaoAtualApp.setText(String.format("Versão: %s", _globals.consultarVersaoApp()));
            // This call is outside the inner try. If consultarDadosAssociacao throws here, the
            // outer catch skips the listeners and visibility rules that follow.
            binding.textoConhecaAssociacao.setText(String.format("Conheça a %s", _globals.consultarDadosAssociacao().getNome()));

            // All six rows share this activity as their listener; onClick tells them apart by view
            // id.
            binding.linearLayoutCampoConhecaAssociacao.setOnClickListener(this);
            binding.linearLayoutCampoOndeEstamos.setOnClickListener(this);
            binding.linearLayoutCampoOuvidoria.setOnClickListener(this);
            binding.linearLayoutCampoWhatsApp.setOnClickListener(this);
            binding.linearLayoutCampoInstagram.setOnClickListener(this);
            binding.linearLayoutCampoFacebook.setOnClickListener(this);

            //Tratativa para esconder itens no menu
            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssociacao2()) || !_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_WHATSAPP().Ativo) {
                binding.linearLayoutCampoWhatsApp.setVisibility(View.GONE);
                binding.viewWhatsapp.setVisibility(View.GONE);
            }

            // Same rule for Facebook: hidden when there is no link or the module is inactive.
            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getFacebook()) || !_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FACEBOOK().Ativo) {
                binding.linearLayoutCampoFacebook.setVisibility(View.GONE);
                binding.viewFacebook.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(_globals.consultarDadosAssociacao().getInstagram()) || !_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_INSTAGRAM().Ativo) {
                binding.linearLayoutCampoInstagram.setVisibility(View.GONE);
                binding.viewInstagram.setVisibility(View.GONE);
            }

            // Ouvidoria depends only on the module flag. Conheça and Onde Estamos are never hidden
            // here.
            if (!_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_OUVIDORIA().Ativo) {
                binding.linearLayoutCampoOuvidoria.setVisibility(View.GONE);
                binding.viewOuvidoria.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void abrirLinkWhatsApp() {
        try {
            // The country code "+55" is always prefixed, so the stored phone is expected to hold
            // the number without it; its mask characters are dropped, as Controlador does.
            String url = "https://api.whatsapp.com/send?phone=" + "+55" + UtilsMobile.removerCaracteresEspeciais(_globals.consultarDadosAssociacao().getTelefoneAssociacao2());
            // Unlike abrirLinkExterno, there is no resolveActivity check. If no app handles the
            // URL, startActivity throws ActivityNotFoundException and the catch only logs it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving the app. tipoLink is inserted into the question, so "de instagram" gives
     * "Deseja abrir o link externo de instagram?".
     */
    private void abrirLinkExterno(String link, String tipoLink) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            builder.setMessage(String.format("Deseja abrir o link externo %s?", tipoLink));
            builder.setPositiveButton("Abrir", (dialog, which) -> {
                try {
                    Uri webpage = Uri.parse(link);

                    Intent i = new Intent(Intent.ACTION_VIEW, webpage);
                    // If no installed app can view the URI, the tap on "Abrir" does nothing
                    // visible.
                    if (i.resolveActivity(getPackageManager()) != null) {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // The empty listener still closes the dialog, since AlertDialog buttons dismiss it by
            // default.
            builder.setNegativeButton("Fechar", (dialog, which) -> {

            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the target activity with the slide_up enter animation. OndeEstamosActivity reverses
     * this with slide_down when going back.
     */
    private void abrirTela(Class tela) {
        try {
            startActivity(new Intent(this, tela));
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // finish follows the default back handling; only the back behavior of the superclass
            // decides whether it was already finishing.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Ids are compared against the binding's views; an id that matches no row does
            // nothing.
            int viewId = view.getId();
            if (viewId == binding.linearLayoutCampoConhecaAssociacao.getId()) {
                abrirTela(SobreAssociacaoActivity.class);
            } else if (viewId == binding.linearLayoutCampoOndeEstamos.getId()) {
                abrirTela(OndeEstamosActivity.class);
            } else if (viewId == binding.linearLayoutCampoOuvidoria.getId()) {
                abrirTela(OuvidoriaActivity.class);
            } else if (viewId == binding.linearLayoutCampoWhatsApp.getId()) {
                abrirLinkWhatsApp();
            } else if (viewId == binding.linearLayoutCampoInstagram.getId()) {
                // The stored Instagram string is passed unchanged to Uri.parse, so it has to be a
                // full URL for a viewer app to resolve it.
                abrirLinkExterno(_globals.consultarDadosAssociacao().getInstagram(), "de instagram");
            } else if (viewId == binding.linearLayoutCampoFacebook.getId()) {
                abrirLinkExterno(_globals.consultarDadosAssociacao().getFacebook(), "de facebook");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
