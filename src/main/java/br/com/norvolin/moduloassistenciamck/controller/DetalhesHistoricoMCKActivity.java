/*
 * Shows the vehicle's plate and model and lists the request history carried in
 * DadosAtendimentoMCK, one row per item. Each row holds the protocol, then the cause and status,
 * then the date, on three lines. Going back, from the toolbar arrow or otherwise through
 * onBackPressed, sets result 1 and finishes. The earlier screens take that result as the signal to
 * close too.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.databinding.ActivityDetalhesHistoricoMckBinding;
import br.com.norvolin.moduloassistenciamck.dto.ClasseHistoricoMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;

import java.util.ArrayList;
import java.util.List;

/** The vehicle's MCK requests after a send. Leaving returns result 1, which closes the flow. */
public class DetalhesHistoricoMCKActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityDetalhesHistoricoMckBinding binding = ActivityDetalhesHistoricoMckBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            DadosAtendimentoMCK dadosAtendimentoMCK = (DadosAtendimentoMCK) getIntent().getSerializableExtra("dadosAtendimentoMCK");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Histórico");

            // Formats as "plate / model"; a null value prints as "null".
            binding.textoVeiculoHistoricoMCK.setText(String.format("%s / %s", dadosAtendimentoMCK.getPlaca(), dadosAtendimentoMCK.getModelo()));
            List<String> textos = new ArrayList<>();
            // The history list must not be null here. A null list throws, the catch below only
            // logs it, and the list is left without an adapter.
            for (ClasseHistoricoMCKDTO historico : dadosAtendimentoMCK.getListaHistorico()) {
                textos.add(String.format("Protocolo %s\n%s - %s\n%s", historico.getProtocolo(), historico.getCausa(),
                        historico.getSituacao(), historico.getData()));
            }
            // When there are no rows, the list shows textoSemHistoricoMCK in its place.
            binding.listaHistoricoMCK.setEmptyView(binding.textoSemHistoricoMCK);
            binding.listaHistoricoMCK.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar arrow calls this too, so both ways back return 1 and unwind the whole flow
     * rather than just this screen.
     */
    @Override
    public void onBackPressed() {
        setResult(1, new Intent());
        finish();
    }
}
