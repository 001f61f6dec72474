/*
 * Lists the logged-in user's stored vehicles and, at the same time, asks RepositorioGetrak for an
 * access token using the ConfiguracaoGetrak read from the intent. The token comes back later as an
 * EventoTokenGetrak on BusProvider, and retornoToken keeps it in a field. Vehicle taps read that
 * field and open the position screen with it. The request is sent in onCreate, before onResume
 * registers the activity on the bus. The history button forwards the same configuration and does
 * not need a token.
 */
package br.com.norvolin.modulorastreamentogetrak.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentogetrak.R;
import br.com.norvolin.modulorastreamentogetrak.adapter.AdapterVeiculosRastreamento;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoTokenGetrak;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.norvolin.modulorastreamentogetrak.repositorio.RepositorioGetrak;

/**
 * Getrak entry: takes a token with the panel's key and lists the associate's vehicles. A vehicle
 * opens its position (extras "configuracao", "retornoToken", "placaSelecionada"); the toolbar
 * button opens the history with the extra Controlador gave.
 */
public class PrincipalGetrakActivity extends BaseActivity {

    /**
     * Key the configuration is read from in onCreate and written back under when the history
     * screen is opened.
     */
    private static final String EXTRA_COMUNICACAO = "br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO";

    private ConfiguracaoGetrak configuracaoGetrak;
    /**
     * Null until retornoToken runs. It stays null when the token request fails or when onCreate
     * throws before sending it.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_principal_getrak);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            configurarToolbar();
            RecyclerView recicleVeiculos = findViewById(R.id.recicleVeiculosGetrak);
            recicleVeiculos.setLayoutManager(new LinearLayoutManager(this));
            // The list comes from the stored user data, not from Getrak, so it is shown even when
            // no token is ever obtained.
            recicleVeiculos.setAdapter(new AdapterVeiculosRastreamento(new Globals(this).consultarDadosUsuario().getListaVeiculos(), this::veiculoSelecionado));

            configuracaoGetrak = (ConfiguracaoGetrak) getIntent().getSerializableExtra(EXTRA_COMUNICACAO);
            mostrarProgress(R.id.progressViewPadrao);
            // Nothing is returned here; the outcome arrives later in retornoToken.
            new RepositorioGetrak(this, configuracaoGetrak.getUrl(), configuracaoGetrak.getSistema()).obterToken(configuracaoGetrak.getChave());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
        String titulo = "Rastreamento";
        try {
            titulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().DescricaoApp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(titulo);

        AppCompatImageView botaoHistorico = findViewById(R.id.botaoCustom);
        botaoHistorico.setVisibility(View.VISIBLE);
        // The lambda reads configuracaoGetrak when the button is tapped. At this point onCreate
        // has not yet set the field, so reading it now would hand on null.
        botaoHistorico.setOnClickListener(v -> {
            Intent intent = new Intent(this, HistoricoGetrakActivity.class);
            intent.putExtra(EXTRA_COMUNICACAO, configuracaoGetrak);
            startActivity(intent);
        });
    }

    @Retorno
    public void retornoToken(EventoTokenGetrak evento) {
        esconderProgress(R.id.progressViewPadrao);
        token = evento.token;
        // A failed request sets only mensagemErro, so token is null here. That message is not
        // shown; the fixed toast is shown instead.
        if (token == null) {
            avisarFalhaDeAcesso();
        }
    }

    private void avisarFalhaDeAcesso() {
        Toast.makeText(this, "Não foi possível acessar o rastreador. Tente novamente.", Toast.LENGTH_LONG).show();
    }

    public void veiculoSelecionado(ClasseVeiculo veiculo) {
        // Covers taps made before the token answer arrives as well as taps after a failed one.
        if (token == null) {
            avisarFalhaDeAcesso();
            return;
        }
        Intent intent = new Intent(this, LocalizacaoGetrakActivity.class);
        intent.putExtra("configuracao", configuracaoGetrak);
        intent.putExtra("retornoToken", token);
        intent.putExtra("placaSelecionada", veiculo.getPlaca());
        startActivity(intent);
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
}
