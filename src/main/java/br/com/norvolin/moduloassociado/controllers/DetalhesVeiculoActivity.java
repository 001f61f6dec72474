/*
 * Shows a vehicle's plate, model, chassis and status, decoded with Gson from the "veiculo" extra.
 * The only action is the button, which ends the screen with RESULT_ASSISTENCIA. No request is made
 * here.
 */
package br.com.norvolin.moduloassociado.controllers;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.moduloassociado.R;

/**
 * One vehicle of the associate, passed by the home as Gson JSON in "veiculo". Asking for assistance
 * returns RESULT_ASSISTENCIA, on which the home opens the assistance module.
 */
public class DetalhesVeiculoActivity extends BaseActivity {

    /**
     * The value 30 must match the code the opener checks.
     */
    private static final int RESULT_ASSISTENCIA = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhes_veiculo);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Detalhes do veículo");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            // Without the extra, Gson returns null for the null string. The next line then throws
            // into the catch, so the details and the button stay unset.
            ClasseVeiculo veiculo = new Gson().fromJson(getIntent().getStringExtra("veiculo"), ClasseVeiculo.class);
            ((AppCompatTextView) findViewById(R.id.textoPlacaVeiculo)).setText(veiculo.getPlaca());
            ((AppCompatTextView) findViewById(R.id.textoModeloVeiculo)).setText(veiculo.getModelo());
            ((AppCompatTextView) findViewById(R.id.textoChassiVeiculo)).setText(veiculo.getChassi());
            ((AppCompatTextView) findViewById(R.id.textoSituacaoVeiculo)).setText(veiculo.getSituacao());

            AppCompatButton botaoSolicitarAssistencia = findViewById(R.id.botaoSolicitarAssistencia);
            botaoSolicitarAssistencia.getBackground().mutate().setTint(corPrimaria);
            // The method reference fits OnClickListener because solicitarAssistencia takes the
            // clicked View.
            botaoSolicitarAssistencia.setOnClickListener(this::solicitarAssistencia);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void solicitarAssistencia(View view) {
        // Only the result code is returned, with no data Intent. The opener has to know on its own
        // which vehicle was shown.
        setResult(RESULT_ASSISTENCIA);
        finish();
    }
}
