/*
 * Main screen of the coupon module. onCreate builds the helper objects, initialises logging and
 * records an access. It then runs three steps in order: carregarConfiguracoes fills a
 * ConfiguracaoLeCuponDTO from the association's discount-club module and the user's CPF;
 * configurarComponentesTela sets up the collapsing toolbar; carregarTelaHome places a HomeFragment
 * in frameLayout. Each step catches its own exceptions, so a failure in one step does not stop the
 * steps after it. As a location listener, the activity also keeps the most recent coordinates in
 * public fields.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.HomeFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

public class PrincipalLeCuponActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, Localizacao.LocalizacaoListener {
    private Globals _globals;
    private AppBarLayout toolbar;
    private Toolbar collapsing_toolbar;
    private ConfiguracaoLeCuponDTO configuracoesDTO;
    /**
     * Stays 0.0 until AtualizarLocalizacao receives its first address, and is public so other code
     * can read it.
     */
    public double ultimaLongitude;
    public double ultimaLatitude;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Gson _gson;
    private GlobalsLeCupon _globalsLeCupon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_principal_lecupon);
            getWindow().setStatusBarColor(corPrimaria);

            _globals = new Globals(this);
            _globalsLeCupon = new GlobalsLeCupon(this);
            _gson = new Gson();

            // The log controller is initialised with this activity before an access to the
            // discount-club section is recorded.
            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.ClubeDescontoLeCupon);

            // These calls depend on _globals created above. carregarConfiguracoes would throw (and
            // only print) if it ran before _globals was assigned.
            carregarConfiguracoes();
            configurarComponentesTela();
            carregarTelaHome();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            collapsing_toolbar = findViewById(R.id.collapse_toolbar);
            toolbar = findViewById(R.id.include);
            collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

            // The string resource is the fallback title. If any link of the association lookup
            // chain throws, the fallback stays, and the finally block sets the title in both
            // cases.
            String titulo = getString(R.string.titulo_activity_lecupon);
            try
            {
                titulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().DescricaoApp;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            finally {
                collapsingToolbarLayout.setTitle(titulo);
            }


            // The inner Toolbar becomes the action bar. The AppBarLayout, the Toolbar and the
            // CollapsingToolbarLayout are all painted with the inherited primary colour.
            setSupportActionBar(collapsing_toolbar);

            toolbar.setBackgroundColor(corPrimaria);
            collapsing_toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            collapsing_toolbar.setNavigationOnClickListener(view -> onBackPressed());
            collapsing_toolbar.setBackgroundColor(corPrimaria);
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each setter repeats the association lookup. If one lookup throws, the fields set before it
     * keep their values and the rest stay unset, so the DTO can end up partly filled.
     */
    public void carregarConfiguracoes() {
        try {
            configuracoesDTO = new ConfiguracaoLeCuponDTO();
            configuracoesDTO.setApi_key(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Key);
            configuracoesDTO.setApi_secret(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Value);
            configuracoesDTO.setUrlConnection(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Url);
            configuracoesDTO.setCpf(_globals.consultarDadosUsuario().getCpf());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * replace removes whatever fragment is in frameLayout before adding the home fragment. commit
     * schedules the change rather than applying it immediately.
     */
    private void carregarTelaHome() {
        try {
            HomeFragment fmHome = new HomeFragment();
            FragmentManager gerenciadorFragmentos = getSupportFragmentManager();
            FragmentTransaction transacao = gerenciadorFragmentos.beginTransaction();
            transacao.replace(R.id.frameLayout, fmHome);
            transacao.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false tells the bottom navigation that the tapped item should not be shown as
        // selected.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void AtualizarLocalizacao(ClasseEndereco classeEndereco) {
        try {
            ultimaLatitude = classeEndereco.getLatitude();
            ultimaLongitude = classeEndereco.getLongitude();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
