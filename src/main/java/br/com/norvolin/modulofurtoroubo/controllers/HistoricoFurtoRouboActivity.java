/*
 * Lets the user pick a vehicle before starting a theft and robbery request. onCreate takes the
 * user's vehicle list from Globals and then calls configurarLayout. configurarLayout sets up the
 * collapsing toolbar and a heading built from the module's description. It then shows the vehicles
 * through AdapterPlacasHistoricoFurtoRoubo, or shows a toast when the list is empty. The activity
 * registers with BusProvider in onResume and unregisters in onStop.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.adapter.AdapterPlacasHistoricoFurtoRoubo;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityHistoricoFurtoRouboBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

public class HistoricoFurtoRouboActivity extends BaseActivity {
    private ActivityHistoricoFurtoRouboBinding binding;
    /**
     * Set once in onCreate before configurarLayout runs; configurarLayout calls size() on it, so
     * it is expected to be non-null there.
     */
    private List<ClasseVeiculo> _listaDeVeiculo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityHistoricoFurtoRouboBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            // This Globals is created only to read the list; configurarLayout creates its own
            // instance for the heading.
            _listaDeVeiculo = new Globals(this).consultarDadosUsuario().getListaVeiculos();
            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.collapse_toolbar);
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                    findViewById(R.id.collapsing_toolbar);

            AppCompatTextView descricaoTitulo = (AppCompatTextView) findViewById(R.id.textoTituloFurtoRoubo);

            // A separate try, so a missing module description leaves only the heading empty while
            // the toolbar and list are still set up.
            try {
                Globals globals = new Globals(this);

                // The %s is replaced by the module's DescricaoApp; a description of "Furto e
                // Roubo" gives "...abertura da solicitação de Furto e Roubo."
                descricaoTitulo.setText(String.format("Selecione um veículo para iniciar a " +
                        "abertura da solicitação de %s.", globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FURTO_ROUBO().DescricaoApp));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            setSupportActionBar(toolbar);

            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_historico));

            collapsingToolbarLayout.setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this,
                    R.drawable.icone_voltar));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // With an empty list no adapter is attached, so the RecyclerView stays blank and only
            // the toast tells the user why.
            if (_listaDeVeiculo.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                AdapterPlacasHistoricoFurtoRoubo adapterPlacasHistoricoFurtoRoubo = new AdapterPlacasHistoricoFurtoRoubo(this, _listaDeVeiculo);
                binding.recyclerPlacasHistoricoFurtoFurto.setLayoutManager(linearLayoutManager);
                binding.recyclerPlacasHistoricoFurtoFurto.setAdapter(adapterPlacasHistoricoFurtoRoubo);
            } else {
                Toast.makeText(this, "Nenhum veículo encontrado.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
