/*
 * Vehicle list screen opened after login. It parses the ConfiguracaoSuntechDTO received as a JSON
 * extra and lists its vehicles in a vertical RecyclerView. The DTO is forwarded to
 * LocalizacaoSuntechActivity after a vehicle is chosen, or to HistoricoSuntechActivity from the
 * toolbar button. veiculoSelecionado stores the chosen vehicle in the DTO before the location
 * screen opens. Every exit through back press sets result code 1, which makes the login screen
 * close too. When credentials are saved, a dialog first offers to clear them.
 */
package br.com.norvolin.modulorastreamentosuntech.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentosuntech.R;
import br.com.norvolin.modulorastreamentosuntech.adapter.AdapterSuntechVeiculosSuntech;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.modulorastreamentosuntech.utils.GlobalsSuntech;

import com.google.gson.Gson;

public class SelecaoPlacaSuntechActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;
    private AppCompatImageView botaoHistoricoSuntech;

    private ConfiguracaoSuntechDTO configuracaoSuntechDTO;
    private Gson gson;
    private RecyclerView recycleListaVeiculosSuntech;
    private AdapterSuntechVeiculosSuntech adapterListaVeiculos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set outside the try, so a layout failure is not swallowed like the later
        // steps.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_placa_suntech);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            // The order matters: the views must exist, and the DTO must be read from the intent,
            // before the adapter is built from its vehicle list.
            capturarComponentesTela();
            configurarComponentestela();
            carregarAdapterVeiculo();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            botaoHistoricoSuntech = findViewById(R.id.botaoCustom);
            recycleListaVeiculosSuntech = findViewById(R.id.recycleListaVeiculosSuntech);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentestela() {
        try {
            inicializarVariaveis();
            // gson is created just before, which armazenarExtra needs. Without the extra,
            // configuracaoSuntechDTO stays the empty DTO made in inicializarVariaveis.
            validarIntentExtra();
            configurarToolbar();

            toolbar.setBackgroundColor(corPrimaria);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarToolbar() {
        try {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            String titulo = "Rastreamento";
            // The title defaults to "Rastreamento". The finally block sets the title even when the
            // association lookup throws, in which case the default is shown.
            try {
                titulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().DescricaoApp;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                txtTituloActivity.setText(titulo);
            }
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            // The generic toolbar button (botaoCustom) is made visible and used here as the
            // history button.
            botaoHistoricoSuntech.setVisibility(View.VISIBLE);
            botaoHistoricoSuntech.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.icone_historico));
            botaoHistoricoSuntech.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void inicializarVariaveis() {
        try {
            gson = new Gson();
            // A non-null default means later calls on configuracaoSuntechDTO still have an object
            // when no extra arrives.
            configuracaoSuntechDTO = new ConfiguracaoSuntechDTO();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void validarIntentExtra() {
        try {
            if (getIntent().hasExtra("configuracaoSuntechDTO")) {
                armazenarExtra();
            } else {
                // With no extra, the user gets a toast and the login screen is started again.
                voltarParaTelaLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void armazenarExtra() {
        try {
            String configuracaoSuntechDTOString = getIntent().getStringExtra("configuracaoSuntechDTO");
            // Gson rebuilds the DTO, including the vehicle array and credentials set by
            // PrincipalSuntechActivity.
            configuracaoSuntechDTO = gson.fromJson(configuracaoSuntechDTOString, ConfiguracaoSuntechDTO.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void voltarParaTelaLogin() {
        try {
            Toast.makeText(this, "Não foi possível carregar a lista de veículos", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, PrincipalSuntechActivity.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregarAdapterVeiculo() {
        try {
            // The adapter is attached only when the array is non-null and has at least one entry.
            // An empty array leaves the RecyclerView with no adapter.
            if (configuracaoSuntechDTO.getListaDeVeiculosSuntech() != null && configuracaoSuntechDTO.getListaDeVeiculosSuntech().length > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
                ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
                recycleListaVeiculosSuntech.setLayoutManager(layoutManager);
                this.adapterListaVeiculos = new AdapterSuntechVeiculosSuntech(this, configuracaoSuntechDTO.getListaDeVeiculosSuntech());
                recycleListaVeiculosSuntech.setAdapter(this.adapterListaVeiculos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void veiculoSelecionado(DadosVeiculoSuntech dadosVeiculoSuntech) {
        try {
            // The choice is stored in the DTO so the JSON sent to the next screens carries it.
            configuracaoSuntechDTO.setVeiculoSuntechSelecionado(dadosVeiculoSuntech);
            // The location screen opens 500 ms after the selection. The Runnable is posted on the
            // Looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    abrirTelaLocalizacao();
                }
            }, 500);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaLocalizacao() {
        try {
            Intent intent = new Intent(this, LocalizacaoSuntechActivity.class);
            // The DTO is serialized again here so the new screen gets the vehicle list together
            // with the selected vehicle.
            intent.putExtra("configuracaoSuntechDTO", gson.toJson(configuracaoSuntechDTO));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaHistorico() {
        try {
            Intent intent = new Intent(this, HistoricoSuntechActivity.class);
            // History gets the same DTO. It holds a selected vehicle only if one was chosen
            // earlier on this screen.
            intent.putExtra("configuracaoSuntechDTO", gson.toJson(configuracaoSuntechDTO));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();

            if (botaoHistoricoSuntech.getId() == viewId) {
                abrirTelaHistorico();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * super is not called, so this screen closes only through the finish calls below.
     */
    @Override
    public void onBackPressed() {
        try {
            GlobalsSuntech globalsSuntech = new GlobalsSuntech(this);
            // This is the same stored-credential test that PrincipalSuntechActivity uses for
            // auto-login.
            if (globalsSuntech.consultarUsuario() != null && !globalsSuntech.consultarUsuario().equals("") && globalsSuntech.consultarSenha() != null && !globalsSuntech.consultarSenha().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                builder.setTitle("Atenção!");
                builder.setMessage("Deseja voltar para tela principal e fazer logout do rastreador?");
                // Keeps the saved credentials, so the next login screen start still auto-logs in.
                builder.setPositiveButton("Apenas sair", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                });
                builder.setNegativeButton("Sair e fazer logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty strings make verificarUsuarioLogado skip auto-login next time.
                        globalsSuntech.gravarUsuario("");
                        globalsSuntech.gravarSenha("");
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }
                });
                builder.show();
            } else {
                // With no saved credentials there is nothing to log out, so the screen closes at
                // once with the same result code 1.
                setResult(1, new Intent());
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
