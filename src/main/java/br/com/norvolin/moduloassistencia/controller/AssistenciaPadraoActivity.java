/*
 * Shows a contact screen that fills up to three phone numbers and a WhatsApp button from the
 * association data read through Globals. It tints the toolbar, buttons and footer with the
 * inherited primary colour. Each phone row appears only when its number is non-blank after
 * trimming, and only then is this activity set as its click listener, while the footer always
 * listens. onClick reads the chosen number again at tap time and passes it to UtilsMobile. Leaving
 * by back or by the toolbar icon finishes the screen with a slide-down transition.
 */
package br.com.norvolin.moduloassistencia.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistencia24hprovisorio.R;
import br.com.norvolin.moduloassistencia24hprovisorio.databinding.ActivityAssistenciaPadraoBinding;

public class AssistenciaPadraoActivity extends BaseActivity implements View.OnClickListener {
    private ActivityAssistenciaPadraoBinding binding;
    /**
     * Created in onCreate before configurarLayout runs, since both configurarLayout and onClick
     * read every number and description through it.
     */
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup exception is only printed, so the screen stays open with whatever part of the
        // layout was already configured.
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityAssistenciaPadraoBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);

            getWindow().setStatusBarColor(corPrimaria);

            _globals = new Globals(this);


            // The log controller is set up with this context first, then the access to this screen
            // is recorded; the two calls keep that order.
            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.AssistenciaPadrao);


            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // After the default back handling, finish() closes the screen and
            // overridePendingTransition, called right after it, replaces the exit animation: the
            // screen below does not move while this one slides down.
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);

            AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);
            textoTitulo.setText("Telefones \u00dateis");

            // This fallback stays as the title when the module lookup throws, because the finally
            // block sets whatever value the variable holds at that point.
            String descricaoAssistencia = "Telefones \u00fateis";
            try {
                descricaoAssistencia = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                textoTitulo.setText(descricaoAssistencia);
            }

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);

            // mutate() gives each button its own drawable state, so tinting one background does
            // not also tint other views that share the same drawable.
            binding.linearLayoutPrimeiroBotaoLigar.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutSegundoBotaoLigar.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutTerceiroBotaoLigar.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutBotaoWhatsApp.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutRodapeAssistencia.setBackgroundColor(corPrimaria);

            // The footer listener is set unconditionally, unlike the phone rows and WhatsApp
            // button below.
            binding.linearLayoutRodapeAssistencia.setOnClickListener(this);

            // This lookup has its own try, so a failure leaves the layout's default label and
            // still lets the phone rows below be configured.
            try {
                String DESCRICAO_APP_WHATS = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_WHATSAPP().DescricaoApp;
                binding.textoWhatsapp.setText(DESCRICAO_APP_WHATS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            binding.textoTituloAssistenciaPadrao.setText(getResources().getString(R.string.TEXTO_TITULO_ASSISTENCIA_PADRAO));
            binding.textoMensagemAssistenciaPadrao.setText(getResources().getString(R.string.TEXTO_SERVICOS_ASSISTENCIA_PADRAO));

            // trim() makes a number of only spaces count as empty. For example, "  " trims to "",
            // so this row goes GONE and its button never gets a listener. A null number would
            // throw here, and the outer catch would then skip every row below.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssistencia().trim())) {
                binding.textoPrimeiroTelefoneAssistencia.setText(_globals.consultarDadosAssociacao().getTelefoneAssistencia());
                binding.linearLayoutPrimeiroBotaoLigar.setOnClickListener(this);
                binding.constraintPrimeiroCampoTelefone.setVisibility(View.VISIBLE);
            } else {
                binding.constraintPrimeiroCampoTelefone.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssistencia2().trim())) {
                binding.textoSegundoTelefoneAssistencia.setText(_globals.consultarDadosAssociacao().getTelefoneAssistencia2());
                binding.linearLayoutSegundoBotaoLigar.setOnClickListener(this);
                binding.constraintSegundoCampoTelefone.setVisibility(View.VISIBLE);
            } else {
                binding.constraintSegundoCampoTelefone.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneAssistencia3().trim())) {
                binding.textoTerceiroTelefoneAssistencia.setText(_globals.consultarDadosAssociacao().getTelefoneAssistencia3());
                binding.linearLayoutTerceiroBotaoLigar.setOnClickListener(this);
                binding.constraintTerceiroCampoTelefone.setVisibility(View.VISIBLE);
            } else {
                binding.constraintTerceiroCampoTelefone.setVisibility(View.GONE);
            }

            // Only the button is hidden here, not a whole row, and its label comes from the module
            // description set above rather than from the number.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getWhatsAppAssistencia().trim())) {
                binding.linearLayoutBotaoWhatsApp.setOnClickListener(this);
            } else {
                binding.linearLayoutBotaoWhatsApp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The five clickable views are compared by id in turn. Hidden rows never received a
            // listener, so they cannot reach this method.
            int idView = v.getId();
            if (idView == binding.linearLayoutPrimeiroBotaoLigar.getId()) {
                UtilsMobile.mostrarAlertaFazerLigacao(_globals.consultarDadosAssociacao().getTelefoneAssistencia(), this);
            }
            if (idView == binding.linearLayoutSegundoBotaoLigar.getId()) {
                UtilsMobile.mostrarAlertaFazerLigacao(_globals.consultarDadosAssociacao().getTelefoneAssistencia2(), this);
            }
            if (idView == binding.linearLayoutTerceiroBotaoLigar.getId()) {
                UtilsMobile.mostrarAlertaFazerLigacao(_globals.consultarDadosAssociacao().getTelefoneAssistencia3(), this);
            }
            if (idView == binding.linearLayoutBotaoWhatsApp.getId()) {
                UtilsMobile.abrirWhatsApp(_globals.consultarDadosAssociacao().getWhatsAppAssistencia(), this);
            }
            if (idView == binding.linearLayoutRodapeAssistencia.getId()) {
                // The footer dials the fixed "193" through the same UtilsMobile call as the phone
                // rows, independent of the association data.
                UtilsMobile.mostrarAlertaFazerLigacao("193", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
