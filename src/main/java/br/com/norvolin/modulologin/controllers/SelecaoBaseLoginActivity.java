/*
 * Shows the available bases in a list, styled by the association's login layout, and returns the
 * chosen base to the screen that opened it. onCreate reads the base codes from resources and the
 * preselected code from the launching intent, then configurarLayout builds the list and the theme.
 * When the adapter calls selecionarBase, the code and description are stored and
 * voltarParaTelaLogin sends them back as the result and finishes. The back button and system back
 * close the screen with the same slide animation, and neither sets a result here.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.adapter.AdapterListaBases;
import br.com.norvolin.modulologin.adapter.InterfaceSelecaoDeBase;
import br.com.norvolin.modulologin.databinding.ActivitySelecaoBaseBinding;

public class SelecaoBaseLoginActivity extends BaseActivity implements InterfaceSelecaoDeBase, View.OnClickListener {

    /**
     * Used as the result code in setResult, so the caller receives 50 rather than RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECAO_BASE = 50;

    private AdapterListaBases adapterListaBases;
    /**
     * -1 stands for no base chosen. onCreate overwrites it from the intent, again defaulting to -1
     * when the extra is absent.
     */
    private int codigoBaseSelecionada = -1;
    private String descricaoBaseSelecionada;
    private String[] arrayNomeDaBase;
    /**
     * Its length decides whether the list height is shrunk.
     */
    private int[] arrayCodigoDaBase;
    private ActivitySelecaoBaseBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            getWindow().setStatusBarColor(corPrimaria);
            binding = ActivitySelecaoBaseBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            arrayNomeDaBase = getResources().getStringArray(R.array.CODIGO_DESCRICAO);
            arrayCodigoDaBase = getResources().getIntArray(R.array.CODIGO_ASSOCIACAO);

            Intent intent = getIntent();
            // This code is handed to the adapter in configurarLayout.
            codigoBaseSelecionada = intent.getIntExtra("codigoBaseSelecionada", -1);

            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
    }

    private void configurarLayout() {
        try {
            LinearLayoutManager linearLayoutManager;

            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.recyclerSelecaoDeBases.setLayoutManager(linearLayoutManager);

            // With fewer than three bases the list is shrunk to fit its items
            if (arrayCodigoDaBase.length < 3) {
                // The cast applies to the converted 68 dp before multiplying, so each row gets a
                // whole number of pixels. At 2.0 density two bases give 136 × 2 = 272 px, and zero
                // bases give a height of 0.
                binding.recyclerSelecaoDeBases.getLayoutParams().height = (int) UtilsMobile.converterDpParaPixel(68.0F, this) * arrayCodigoDaBase.length;
                // Setting the params again makes the view take the changed height.
                binding.recyclerSelecaoDeBases.setLayoutParams(binding.recyclerSelecaoDeBases.getLayoutParams());
            }

            adapterListaBases = new AdapterListaBases(this, codigoBaseSelecionada, this);
            binding.recyclerSelecaoDeBases.setAdapter(adapterListaBases);
            binding.botaoVoltarSelecaoBasesLogin.setOnClickListener(this);

            Globals globals = new Globals(this);

            int idLayoutTela = globals.consultarDadosAssociacao().getIdLayoutLogin();

            // Layout ids 2 and 4 get a background tinted with the primary color, white title text
            // and the negative logo. Any other id only gets the normal logo.
            if (idLayoutTela == 2 || idLayoutTela == 4) {
                // mutate() keeps the tint on this view's own drawable instead of its shared state.
                binding.getRoot().getBackground().mutate().setTint(corPrimaria);
                binding.textViewSelecioneSuaBase.setTextColor(getColor(R.color.cor_branca));
                getResources().getColor(R.color.cor_branca, getTheme());
                binding.imageViewLogoAssociacao.setImageBitmap(globals.consultarImagemLogoNegativo());
            } else {
                binding.imageViewLogoAssociacao.setImageBitmap(globals.consultarImagemLogo());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void voltarParaTelaLogin() {
        try {
            Intent returnIntent = new Intent();
            // The caller reads the extras "codigoAssociacao" and "baseSelecionada".
            returnIntent.putExtra("codigoAssociacao", codigoBaseSelecionada);
            returnIntent.putExtra("baseSelecionada", descricaoBaseSelecionada);

            setResult(REQUEST_CODE_SELECAO_BASE, returnIntent);
            finish();
            // Called after finish() so the exit uses the slide-left animation.
            overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void selecionarBase(String descricaoBase, int idBaseSelecionada) {
        try {
            // Adapter callback. Both fields are set before returning, so the result carries the
            // tapped base.
            codigoBaseSelecionada = idBaseSelecionada;
            descricaoBaseSelecionada = descricaoBase;
            voltarParaTelaLogin();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Comparing ids limits the action to the back button.
            if (view.getId() == binding.botaoVoltarSelecaoBasesLogin.getId()) {
                onBackPressed();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
