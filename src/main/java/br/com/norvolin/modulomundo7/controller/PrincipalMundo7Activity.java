/*
 * Shows the user's tracked vehicles in a vertical list and opens a location screen for the vehicle
 * picked. The activity reads a configuration object from the "configuracoes" intent extra and
 * takes its vehicle list. It copies the model onto each vehicle whose identifier equals a plate in
 * the stored user data, then builds the adapter over that list. Selecting a vehicle forwards its
 * identifier and the same configuration to LocalizacaoMundo7Activity. The exit button asks for
 * confirmation, clears the stored user and password, and finishes with result code 1. The activity
 * is registered on the bus only while it is in the foreground.
 */
package br.com.norvolin.modulomundo7.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.adapter.AdapterVeiculosMundo7;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.modulomundo7.utils.GlobalsMundo7;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

public class PrincipalMundo7Activity extends BaseActivity implements View.OnClickListener {

    private AppCompatImageView botaoSair;

    private ProgressDialog progressDialog;

    private Toolbar toolbar;

    private GlobalsMundo7 globalsMundo7;

    private ConfiguracaoMundo7DTO configuracaoMundo7DTO;

    private RecyclerView recyclerListaVeiculos;

    private Globals globals;

    /**
     * Holds the list returned by the configuration's getListaVeiculos. validarVeiculo writes
     * models into its elements, and the adapter is then built over it.
     */
    private List<ClasseVeiculoMundo7> listaVeiculosMundo7;

    private List<ClasseVeiculo> listaVeiculosSGA;

    private AdapterVeiculosMundo7 adapterListaVeiculos;

    /**
     * Set by veiculoSelecionado just before abrirTelaLocalizacao reads it.
     */
    private String placaSelecionada;

    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_principal_mundo7);
            // corPrimaria comes from BaseActivity and also colors the toolbar and the collapsing
            // layout in carregarToolbar.
            getWindow().setStatusBarColor(corPrimaria);

            // The order matters. The views and the progress dialog must exist before
            // configurarItensTela uses them, and carregarToolbar reads the globals helper that
            // configurarItensTela creates.
            capturarComponentesTela();
            configurarItensTela();
            carregarToolbar();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarItensTela() {
        try {
            progressDialog.setMessage("Carregando informações...");

            globals = new Globals(PrincipalMundo7Activity.this);
            globalsMundo7 = new GlobalsMundo7(PrincipalMundo7Activity.this);

            Intent it = getIntent();

            // The configuration is read under the same "configuracoes" key that
            // abrirTelaLocalizacao uses when it forwards it to the location screen.
            if (it.getExtras() != null) {
                configuracaoMundo7DTO = (ConfiguracaoMundo7DTO) it.getSerializableExtra("configuracoes");
            }

            // The model merge and the list display run only when the vehicle list is non-null.
            // Otherwise only a toast appears and the RecyclerView never gets an adapter.
            if (configuracaoMundo7DTO.getListaVeiculos() != null) {
                listaVeiculosMundo7 = configuracaoMundo7DTO.getListaVeiculos();
                configurarModeloVeiculo();
            } else {
                Toast.makeText(PrincipalMundo7Activity.this, "Nenhum veículo encontrado!", Toast.LENGTH_LONG).show();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarModeloVeiculo() {
        try {
            //Aqui populamos os modelos dos veículos do Mundo7 com os modelos do SGA
            listaVeiculosSGA = globals.consultarDadosUsuario().getListaVeiculos();

            // Each stored vehicle is compared with every listed vehicle, so 3 stored and 5 listed
            // vehicles mean 15 comparisons. A plate that matches no identifier changes nothing.
            for (ClasseVeiculo veiculo : listaVeiculosSGA) {
                validarVeiculo(veiculo);
            }

            // The adapter is built after the merge so that the rows show the copied models.
            carregarAdapterVeiculos();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void validarVeiculo(ClasseVeiculo veiculo) {
        try {
            //Aqui percorremos a lista de veículos e validamos placa por placa
            for (ClasseVeiculoMundo7 veMundo : listaVeiculosMundo7) {
                // Matching uses exact string equality, so case and formatting must agree. Every
                // listed vehicle with that identifier gets the model, and if two stored vehicles
                // share a plate, the later one's model stays.
                if (veMundo.getIdentificador().equals(veiculo.getPlaca())) {
                    veMundo.setModelo(veiculo.getModelo());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            // The dialog is created here so that configurarItensTela can set its message
            // afterwards.
            progressDialog = new ProgressDialog(this, R.style.alertDialog);

            toolbar = (Toolbar) findViewById(R.id.collapse_toolbar);

            recyclerListaVeiculos = (RecyclerView) findViewById(R.id.recyclelistaveiculos);

            collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            botaoSair = (AppCompatImageView) findViewById(R.id.botaoCustom);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregarToolbar() {
        try {
            setSupportActionBar(toolbar);
            try {
                // The title comes from the association's tracking-module description. If any step
                // of that lookup throws, the catch below sets the fixed title "Rastreamento".
                String descricaoModulo = this.globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().DescricaoApp;
                collapsingToolbarLayout.setTitle(descricaoModulo);
            } catch (Exception ex) {
                ex.printStackTrace();
                collapsingToolbarLayout.setTitle("Rastreamento");
            }

            // The navigation icon acts like the system back button.
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(PrincipalMundo7Activity.this, R.drawable.icone_minimizar));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            botaoSair.setVisibility(View.VISIBLE);
            botaoSair.setImageDrawable(AppCompatResources.getDrawable(PrincipalMundo7Activity.this, R.drawable.icone_menu_sair));
            botaoSair.setOnClickListener(this);
            toolbar.setBackgroundColor(corPrimaria);
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void alertaSair() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            builder.setTitle("Atenção!");
            builder.setMessage("Deseja fazer o logout do rastreador?");
            // Logout stores empty strings as user and password, then returns result code 1 with an
            // empty intent to whatever started this screen for a result.
            builder.setPositiveButton("Logout", (dialog, which) -> {
                try {
                    //Limpamos o usuário e senha gravados
                    globalsMundo7.gravarUsuario("");
                    globalsMundo7.gravarSenha("");

                    setResult(1, new Intent());
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            // "Voltar" does nothing beyond closing the dialog.
            builder.setNegativeButton("Voltar", (dialog, which) -> {
            });
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregarAdapterVeiculos() {
        try {
            progressDialog.dismiss();

            LinearLayoutManager manager = new LinearLayoutManager(PrincipalMundo7Activity.this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerListaVeiculos.setLayoutManager(manager);

            adapterListaVeiculos = new AdapterVeiculosMundo7(PrincipalMundo7Activity.this, listaVeiculosMundo7);

            recyclerListaVeiculos.setAdapter(adapterListaVeiculos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Public entry point that takes the vehicle's identifier as the plate to send to the location
     * screen.
     */
    public void veiculoSelecionado(ClasseVeiculoMundo7 veiculoSelecionado) {
        try {
            placaSelecionada = veiculoSelecionado.getIdentificador();
            abrirTelaLocalizacao();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaLocalizacao() {
        try {
            Intent it = new Intent(PrincipalMundo7Activity.this, LocalizacaoMundo7Activity.class);
            it.putExtra("placaSelecionada", placaSelecionada);
            it.putExtra("configuracoes", configuracaoMundo7DTO);
            startActivity(it);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {

            // Only the exit button is handled here; clicks from any other view are ignored.
            if (v.getId() == botaoSair.getId()) {

                alertaSair();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus registration is paired with desRegistrar in onPause, so this activity is registered
        // only while it is resumed.
        BusProvider.registrar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.desRegistrar();
    }
}
