/*
 * Lists the logged-in user's vehicles and records the plate of the one tapped. onCreate first
 * finds the views and creates Globals. It then reads the ConfiguracaoGetrak extra, builds
 * RepositorioGetrak from its URL and system, and copies the user's vehicle list. Last, it sets up
 * the toolbar and an adapter over that list. A tap shows the standard progress view and stores the
 * vehicle's plate in placaSelecionada.
 */
package br.com.norvolin.modulorastreamentogetrak.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentogetrak.R;
import br.com.norvolin.modulorastreamentogetrak.adapter.AdapterVeiculosRastreamento;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.norvolin.modulorastreamentogetrak.repositorio.RepositorioGetrak;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen meant to list vehicles for position history: the associate's vehicles, a tap hands the
 * vehicle to veiculoSelecionado.
 */
public class HistoricoGetrakActivity extends BaseActivity {

    private final int variavel = 1;
    private Toolbar toolbar_modal;
    private AppCompatTextView text_title_activity_modal;
    private ConstraintLayout layoutRecicleHistorico;
    private RecyclerView recicleHistoricoGetrak;
    private AppCompatImageView botaoVoltar;
    private AdapterVeiculosRastreamento adapterListaVeiculos;
    private RepositorioGetrak repositorioGetrak;
    private ConfiguracaoGetrak configuracaoGetrak;
    private Globals globals;
    private List<ClasseVeiculo> lista;
    private List<ClasseVeiculo> listaPlacas;
    private String placaSelecionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_historico_getrak);

        getWindow().setStatusBarColor(corPrimaria);

        capturarComponentesTela();

        configuraComponentesTela();

        configurarToolbar();

        carregarAdapterVeiculos();

    }


    private void capturarComponentesTela() {

        layoutRecicleHistorico = findViewById(R.id.layoutRecicleHistorico);
        recicleHistoricoGetrak = findViewById(R.id.recicleHistoricoGetrak);
        // Globals is created here because configuraComponentesTela, called next, reads the user's
        // vehicles through it.
        globals = new Globals(this);


    }

    private void configuraComponentesTela() {

        Intent intent = getIntent();

        // Everything in this block depends on the extra; without it configuracaoGetrak,
        // repositorioGetrak and lista stay null, and the adapter is then built over a null list.
        if (intent.hasExtra("br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO")) {
            configuracaoGetrak = (ConfiguracaoGetrak) intent.getSerializableExtra("br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO");
            repositorioGetrak = new RepositorioGetrak(HistoricoGetrakActivity.this, configuracaoGetrak.getUrl(), configuracaoGetrak.getSistema());

            // The ArrayList constructor copies the elements into a new list, so adding or removing
            // items in lista does not change the list returned by consultarDadosUsuario.
            lista = new ArrayList<>(globals.consultarDadosUsuario().getListaVeiculos());
            for (int i = 0; i < lista.size(); i++) {
                listaPlacas = new ArrayList<>(globals.consultarDadosUsuario().getListaVeiculos());
            }

        }
    }

    private void configurarToolbar() {
        try {
            toolbar_modal = findViewById(R.id.toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            LinearLayoutCompat linearToolbar = findViewById(R.id.linearToolbarModal);
            linearToolbar.setBackgroundColor(corPrimaria);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            text_title_activity_modal.setText("Histórico Posições");

            setSupportActionBar(toolbar_modal);
            // Navigation taps go through this class's onBackPressed, so they get the same exit
            // animation as the system back button.
            toolbar_modal.setNavigationOnClickListener((v) -> onBackPressed());

        } catch (Exception js) {
            js.printStackTrace();
        }
    }

    private void carregarAdapterVeiculos() {
        LinearLayoutManager lst = new LinearLayoutManager(HistoricoGetrakActivity.this);
        lst.setOrientation(LinearLayoutManager.VERTICAL);
        recicleHistoricoGetrak.setLayoutManager(lst);
        // The method reference gives the adapter a callback that runs veiculoSelecionado with the
        // tapped ClasseVeiculo.
        adapterListaVeiculos = new AdapterVeiculosRastreamento(lista, this::veiculoSelecionado);
        recicleHistoricoGetrak.setAdapter(adapterListaVeiculos);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set right after super.onBackPressed so it applies to the closing transition:
        // no_animation for the screen coming back and slide_left for this one leaving.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_left);
        finish();
    }

    public void veiculoSelecionado(ClasseVeiculo classeVeiculo) {
        mostrarProgress(R.id.progressViewPadrao);

        placaSelecionada = classeVeiculo.getPlaca();
    }
}
