/*
 * Contact screen for the theft and robbery module. It reads the association's data from Globals
 * and shows up to three phone numbers and a messaging contact. Each one is hidden when its value
 * is empty. The screen also has a fixed emergency number and a button that opens an external link
 * after the user confirms. Every tappable view sends its clicks to the single onClick, which tells
 * them apart by view id. The three phone buttons dial the text that configurarLayout wrote into
 * their text views, so each listener and its text are set together.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityFurtoRouboPadraoBinding;

public class FurtoRouboPadraoActivity extends BaseActivity implements View.OnClickListener {

    private ActivityFurtoRouboPadraoBinding binding;
    /**
     * Source of the association data that configurarLayout uses to fill the screen and that
     * onClick reads again for the messaging contact.
     */
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityFurtoRouboPadraoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            _globals = new Globals(this);
            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            AppCompatTextView titleActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));

            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            findViewById(R.id.linearToolbarModal)
                    .setBackgroundColor(corPrimaria);

            // Título padrão caso a descrição do módulo não esteja disponível
            String titulo = "Telefones úteis";
            try {
                // Each step of this chain can fail when association or module data is absent. The
                // local catch keeps the default title and lets the rest of the setup continue.
                titulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FURTO_ROUBO().DescricaoApp;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            titleActivity.setText(titulo);

            toolbar.setBackgroundColor(corPrimaria);

            // mutate() gives this view its own copy of the background drawable. Without it,
            // drawables loaded from the same resource share state, and the tint could spread to
            // other views.
            binding.linearLayoutPrimeiroBotaoLigarFurtoRoubo.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutSegundoBotaoLigarFurtoRoubo.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutTerceiroBotaoLigarFurtoRoubo.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutBotaoWhatsApp.getBackground().mutate().setTint(corPrimaria);
            binding.linearLayoutBotaoPRFSinal.getBackground().mutate().setTint(corPrimaria);

            binding.textoTituloFurtoRouboPadrao.setText(getResources().getString(R.string.TEXTO_TITULO_FURTO_ROUBO_PADRAO));
            binding.textoMensagemFurtoRouboPadrao.setText(getResources().getString(R.string.TEXTO_SERVICOS_FURTO_ROUBO_PADRAO));

            // The link button and the emergency text always get listeners; the phone and messaging
            // buttons get one only when their data is present.
            binding.linearLayoutBotaoPRFSinal.setOnClickListener(this);

            binding.textoEmergenciaFurtoRouboPadrao.setOnClickListener(this);
            binding.textoEmergenciaFurtoRouboPadrao.setBackgroundColor(corPrimaria);

            // TextUtils.isEmpty is true for both null and "". A missing number hides the whole
            // block and leaves its button without a listener, so onClick never sees a click from
            // it.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo())) {
                binding.linearLayoutPrimeiroBotaoLigarFurtoRoubo.setOnClickListener(this);
                binding.textoPrimeiroTelefoneFurtoRoubo.setText(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo());
            } else {
                binding.constraintPrimeiroTelefoneFurtoRoubo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2())) {
                binding.linearLayoutSegundoBotaoLigarFurtoRoubo.setOnClickListener(this);
                binding.textoSegundoTelefoneFurtoRoubo.setText(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo2());
            } else {
                binding.constraintSegundoTelefoneFurtoRoubo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3())) {
                binding.linearLayoutTerceiroBotaoLigarFurtoRoubo.setOnClickListener(this);
                binding.textoTerceiroTelefoneFurtoRoubo.setText(_globals.consultarDadosAssociacao().getTelefoneFurtoRoubo3());
            } else {
                binding.constraintTerceiroTelefoneFurtoRoubo.setVisibility(View.GONE);
            }

            // Unlike the phone numbers, the messaging value is not copied into a text view; only
            // the button is hidden or wired up.
            if (!TextUtils.isEmpty(_globals.consultarDadosAssociacao().getWhatsAppFurtoRoubo())) {
                binding.linearLayoutBotaoWhatsApp.setOnClickListener(this);
            } else {
                binding.linearLayoutBotaoWhatsApp.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The ids are compared against the bound views in order; a view that matches none of
            // them falls through and does nothing.
            int id = view.getId();
            if (id == binding.linearLayoutPrimeiroBotaoLigarFurtoRoubo.getId()) {
                // The number is taken from the displayed text rather than from Globals, so the
                // call uses exactly what the user sees.
                UtilsMobile.mostrarAlertaFazerLigacao(binding.textoPrimeiroTelefoneFurtoRoubo.getText().toString(), FurtoRouboPadraoActivity.this);
            } else if (id == binding.linearLayoutSegundoBotaoLigarFurtoRoubo.getId()) {
                UtilsMobile.mostrarAlertaFazerLigacao(binding.textoSegundoTelefoneFurtoRoubo.getText().toString(), FurtoRouboPadraoActivity.this);
            } else if (id == binding.linearLayoutTerceiroBotaoLigarFurtoRoubo.getId()) {
                UtilsMobile.mostrarAlertaFazerLigacao(binding.textoTerceiroTelefoneFurtoRoubo.getText().toString(), FurtoRouboPadraoActivity.this);
            } else if (id == binding.textoEmergenciaFurtoRouboPadrao.getId()) {
                // This number is fixed and does not depend on the association's data.
                UtilsMobile.mostrarAlertaFazerLigacao("190", FurtoRouboPadraoActivity.this);
            } else if (id == binding.linearLayoutBotaoWhatsApp.getId()) {
                // The contact is read from Globals again at click time, because configurarLayout
                // did not store it in a view.
                UtilsMobile.abrirWhatsApp(_globals.consultarDadosAssociacao().getWhatsAppFurtoRoubo(), FurtoRouboPadraoActivity.this);
            } else if (id == binding.linearLayoutBotaoPRFSinal.getId()) {
                try {
                    // Asks for confirmation before sending the user out of the app.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);

                    builder.setMessage("Deseja abrir o link externo?");
                    builder.setPositiveButton("Abrir", (dialog12, which) -> {
                        try {
                            Uri uri = Uri.parse("https://sinal.prf.gov.br/sicop/sinal");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // resolveActivity returns null when no installed app can handle
                            // ACTION_VIEW for this URI; in that case the tap does nothing.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                    // The empty handler still closes the dialog, because AlertDialog dismisses
                    // itself when any of its buttons is pressed.
                    builder.setNegativeButton("Fechar", (dialog1, which) -> {

                    });

                    builder.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
