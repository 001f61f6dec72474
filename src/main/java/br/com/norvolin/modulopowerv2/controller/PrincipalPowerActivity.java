/*
 * Lists the user's vehicles and signs in to the Power tracking service, so that the map for a
 * chosen vehicle, or the history, can be opened. onCreate reads the ConfiguracaoPower extra and
 * logs the access. It then binds and styles the toolbar, fills the configuration with the stored
 * vehicle list and device token, builds the repository from the configuration's URL, shows the
 * list and sends the login. The login result reaches retornoLoginRegister, which keeps the parsed
 * AutenticacaoLoginPower. abrirMapa and abrirHistorico pass that object on as an extra. Choosing a
 * vehicle stores its plate and model and opens the map 500 ms later; if no login result is stored
 * yet, the login is sent again instead.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.adapter.AdapterPowerVeiculosPower;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

import com.google.gson.Gson;

public class PrincipalPowerActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView botaoHistorico;
    private RepositorioPower repositorioPower;
    /**
     * Null until a response with success true is parsed. abrirMapa checks it to choose between
     * retrying the login and opening the map.
     */
    private AutenticacaoLoginPower autenticacaoLoginPower;
    private RecyclerView recycleListaVeiculosPower;
    private ConfiguracaoPower configuracaoPower;
    private AdapterPowerVeiculosPower adapterListaVeiculos;
    /**
     * Both are set by veiculoSelecionado and only read when abrirMapa builds its intent.
     */
    private String placaSelecionada, modeloVeiculo;
    private Globals globals;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_power);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            // The caller passes the configuration as a Serializable extra under this key.
            if (getIntent().hasExtra("configuracaoPower")) {
                configuracaoPower = (ConfiguracaoPower) getIntent().getSerializableExtra("configuracaoPower");
            }
            // The log controller must be initialized before the access to the tracking URL is
            // recorded.
            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.RastreamentoPower);
            // The order matters: views, globals and gson are captured first, because the two
            // following methods use them.
            capturarComponentesTela();
            configurarComponentesTela();
            configurarDadosPower();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            botaoHistorico = findViewById(R.id.botaoCustom);
            recycleListaVeiculosPower = findViewById(R.id.recycleListaVeiculosPower);
            // globals and gson are created here rather than at declaration, so
            // configurarDadosPower and retornoLoginRegister depend on this method having run
            // first.
            globals = new Globals(PrincipalPowerActivity.this);
            gson = new Gson();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            // Falls back to the default title when the association's module description is unavailable
            String titulo = "Rastreamento";
            try {
                titulo = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block sets the title whether the association lookup succeeded or
                // threw.
                txtTituloActivity.setText(titulo);
            }
            toolbar.setNavigationOnClickListener(view -> {
                onBackPressed();
            });
            // The shared custom toolbar button is shown with the history icon, and its clicks go
            // to onClick.
            botaoHistorico.setVisibility(View.VISIBLE);
            botaoHistorico.setImageDrawable(getResources().getDrawable(R.drawable.icone_historico));
            botaoHistorico.setOnClickListener(this);
            toolbar.setBackgroundColor(corPrimaria);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    private void configurarDadosPower() {
        try {
            // The vehicle list comes from the stored user data and replaces whatever the passed
            // configuration held. The device token is added here because loginRegister sends it.
            configuracaoPower.setListaVeiculos(globals.consultarDadosUsuario().getListaVeiculos());
            configuracaoPower.setTokenDevice(globals.consultarDeviceToken());
            repositorioPower = new RepositorioPower(this, configuracaoPower.getUrlPower());
            // The list is bound before the login request, so the vehicles are already shown while
            // the progress indicator is up.
            carregarAdapterVeiculo();
            loginRegister();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    private void carregarAdapterVeiculo() {
        // An empty list only shows an error toast and leaves the RecyclerView without a layout
        // manager or adapter.
        if (configuracaoPower.getListaVeiculos().size() > 0) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
            recycleListaVeiculosPower.setLayoutManager(layoutManager);
            adapterListaVeiculos = new AdapterPowerVeiculosPower(this, configuracaoPower.getListaVeiculos());
            recycleListaVeiculosPower.setAdapter(adapterListaVeiculos);
        } else {
            Toast.makeText(this, "Erro ao carregar a lista de veículo", Toast.LENGTH_SHORT).show();
        }
    }

    private void loginRegister() {
        try {
            // The progress shown here is hidden again when retornoLoginRegister runs.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioPower.loginRegister(configuracaoPower.getUsuario(), configuracaoPower.getSenha(), configuracaoPower.getTokenDevice());
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * No direct call exists in this class; it handles the EventoLoginRegister result of the login
     * request. A "success" value of true maps the whole JSON object to AutenticacaoLoginPower with
     * Gson. A missing "success" key makes get return null, which throws and lands in the catch, so
     * the event's mensagemErro is shown instead.
     */
    @Retorno
    @SuppressWarnings("unused")
    public void retornoLoginRegister(EventoLoginRegister RetornoServico) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            if (RetornoServico.retornoLoginRegister.get("success").getAsBoolean()) {
                autenticacaoLoginPower = gson.fromJson(RetornoServico.retornoLoginRegister, AutenticacaoLoginPower.class);
            } else {
                Toast.makeText(this, "Falha na autenticação do usuário.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception Ex) {
            Toast.makeText(this, RetornoServico.mensagemErro, Toast.LENGTH_SHORT).show();
            Ex.printStackTrace();
        }
    }

    private void abrirMapa() {
        // Without a login result this only resends the login and returns, so the vehicle has to be
        // selected again after the response arrives.
        if (autenticacaoLoginPower == null) {
            loginRegister();
            return;
        }
        Intent abrirMapa = new Intent(PrincipalPowerActivity.this, LocalizacaoPowerActivity.class);
        abrirMapa.putExtra("configuracaoPower", configuracaoPower);
        abrirMapa.putExtra("autenticacaoLoginPower", autenticacaoLoginPower);
        abrirMapa.putExtra("placaSelecionada", placaSelecionada);
        abrirMapa.putExtra("modeloVeiculo", modeloVeiculo);
        startActivity(abrirMapa);
    }

    /**
     * Unlike abrirMapa, this does not check for a login result, so the autenticacaoLoginPower
     * extra can be null here.
     */
    public void abrirHistorico() {
        try {
            Intent abrirHistorico = new Intent(PrincipalPowerActivity.this, HistoricoPowerActivity.class);
            abrirHistorico.putExtra("autenticacaoLoginPower", autenticacaoLoginPower);
            abrirHistorico.putExtra("configuracaoPower", configuracaoPower);
            startActivity(abrirHistorico);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with desRegistrar in onStop.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Stores the chosen plate and model, then posts abrirMapa with a 500 ms delay through a
     * Handler bound to the calling thread's Looper.
     */
    public void veiculoSelecionado(ClasseVeiculo veiculoSelecionado) {
        try {
            placaSelecionada = veiculoSelecionado.getPlaca();
            modeloVeiculo = veiculoSelecionado.getModelo();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    abrirMapa();
                }
            }, 500);
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The history button is the only view whose clicks this method handles.
        if (botaoHistorico.getId() == id) {
            abrirHistorico();
        }
    }
}
