/*
 * Builds a read-only screen from the EstruturaAuxiliarEvento passed in the intent: a toolbar with
 * a back arrow, the selected vehicle as "plate - model" in the primary color, and the list of its
 * events. Nothing is requested from the server here, so the screen shows exactly what the caller
 * put in the extra.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterHistoricoEventos;
import br.com.norvolin.moduloeventos.databinding.ActivityHistoricoEventosBinding;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;

/** The events of the vehicle that PrincipalEventosActivity already looked up and passes in. */
public class HistoricoEventosActivity extends BaseActivity {

    private ActivityHistoricoEventosBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityHistoricoEventosBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            // The extra must carry a selected vehicle and a non-null event list; if either is
            // missing, the calls below throw, the catch only prints the error, and the screen
            // stays partly built.
            EstruturaAuxiliarEvento estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);
            textoTitulo.setText("Histórico de eventos");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            binding.textoVeiculoHistoricoEvento.setTextColor(corPrimaria);
            binding.textoVeiculoHistoricoEvento.setText(String.format("%s - %s", estruturaAuxiliarEvento.getVeiculoSelecionado().getPlaca(),
                    estruturaAuxiliarEvento.getVeiculoSelecionado().getModelo()));

            // An empty list shows the "no events" text; the adapter is set in both cases, with
            // zero rows when the list is empty.
            boolean semEventos = estruturaAuxiliarEvento.getListaProtocolos().isEmpty();
            binding.textoSemEventosHistorico.setVisibility(semEventos ? View.VISIBLE : View.GONE);
            binding.recyclerHistoricoEventos.setLayoutManager(new LinearLayoutManager(this));
            // The adapter keeps this same list object for its rows.
            binding.recyclerHistoricoEventos.setAdapter(new AdapterHistoricoEventos(this, estruturaAuxiliarEvento.getListaProtocolos()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
