/*
 * Turns each history entry into a three-line text: protocol and service, then status and date,
 * then the provider's name or "aguardando". The texts are shown in a plain ListView, which shows
 * an empty-text view when there are none. A tap looks up the same index in the history list, so
 * the texts and the list must stay in step. Entries without a provider only show an alert.
 */
package br.com.norvolin.modulowebassist.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.databinding.ActivityHistoricoWebassistBinding;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoWebAssist;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle's WebAssist requests, as the history query returned them in "assistenciaDTO". A
 * request with a provider opens its position on the map. Leaving returns result 1, which closes a
 * new-request flow that ended here.
 */
public class HistoricoWebAssistActivity extends BaseActivity {

    private ClasseAssistenciaWebAssistDTO assistencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityHistoricoWebassistBinding binding = ActivityHistoricoWebassistBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            assistencia = (ClasseAssistenciaWebAssistDTO) getIntent().getSerializableExtra("assistenciaDTO");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Histórico");

            binding.textoVeiculoHistoricoWebAssist.setText(String.format("%s / %s", assistencia.getPlaca(), assistencia.getModelo()));
            // A null list would throw in the loop below, and the catch would then leave the screen
            // without its list.
            List<ClasseHistoricoWebAssist> historico = assistencia.getListaHistoricoAtendimento();
            List<String> textos = new ArrayList<>();
            for (ClasseHistoricoWebAssist atendimento : historico) {
                // Example: protocol 123, service Guincho, status Aberto and no provider give
                // "Protocolo 123 - Guincho", then "Aberto - <date>", then "Prestador: aguardando".
                textos.add(String.format("Protocolo %s - %s\n%s - %s\nPrestador: %s", atendimento.getProtocolo(), atendimento.getServico(),
                        atendimento.getSituacao(), atendimento.getData(),
                        atendimento.getPrestador() == null ? "aguardando" : atendimento.getPrestador().getNome()));
            }
            // The list shows textoSemHistoricoWebAssist whenever the adapter has no items.
            binding.listaHistoricoWebAssist.setEmptyView(binding.textoSemHistoricoWebAssist);
            binding.listaHistoricoWebAssist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
            // The adapter position equals the history index, because exactly one text was added
            // per entry, in the same order.
            binding.listaHistoricoWebAssist.setOnItemClickListener((parent, view, position, id) -> abrirPrestador(historico.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirPrestador(ClasseHistoricoWebAssist atendimento) {
        if (atendimento.getPrestador() == null) {
            UtilsMobile.mostrarAlertaTemporario(0, "O prestador ainda não foi enviado.", this);
            return;
        }
        Intent intent = new Intent(this, LocalizacaoPrestadorWebAssistActivity.class);
        intent.putExtra("assistenciaDTO", assistencia);
        // The whole request object goes along with the provider and its code, so the map screen
        // also gets the vehicle and the stored credentials.
        intent.putExtra("Prestador", atendimento.getPrestador());
        intent.putExtra("codAssistencia", atendimento.getCodAssistencia());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so that the opening screen receives it.
        setResult(1, new Intent());
        finish();
        // Called after finish so that this slide-down animation replaces the default exit
        // animation.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
