/*
 * Lists the association's branches. onCreate sets the layout and creates Globals, Gson and
 * FilialRepositorio, then looks up and configures the views. Configuration ends with
 * consultarFiliais, which sends a JSON request through the repository. The reply comes as a
 * FilialAssociacaoEvento to the @Retorno method retornoRepositorio while the activity is
 * registered with BusProvider, between onResume and onPause. The reply either fills AdapterFiliais
 * or shows a Toast.
 */
package br.com.norvolin.modulofaleconosco.controller;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaGenerica;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.adapter.AdapterFiliais;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;
import br.com.norvolin.modulofaleconosco.repositorio.FilialRepositorio;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class OndeEstamosActivity extends BaseActivity {

    private Toolbar toolbar;
    private LinearLayoutCompat linearToolbar, linearLayoutRootOndeEstamos;
    private Globals _globals;
    private AppCompatTextView txtTituloActivity;
    private RecyclerView _recyclerViewFiliais;
    private AdapterFiliais _adapterFiliais;
    /**
     * Stays null until a successful reply is parsed in retornoRepositorio.
     */
    private List<ClasseFilial> _listaFiliais;
    private Gson _gson;
    private FilialRepositorio _repositorio;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            getWindow().setStatusBarColor(corPrimaria);
            setContentView(R.layout.activity_onde_estamos);
            _globals = new Globals(this);
            _gson = new Gson();
            // Created before configurarComponentesTela, because that method ends by calling
            // consultarFiliais, which needs _globals, _gson and _repositorio.
            _repositorio = new FilialRepositorio(this);
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            linearToolbar = findViewById(R.id.linearToolbarModal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);
            _recyclerViewFiliais = findViewById(R.id.recyclerViewFiliais);
            linearLayoutRootOndeEstamos = findViewById(R.id.linearLayoutRootOndeEstamos);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbar);

            String descricaoTitulo = getResources().getString(R.string.titulo_activity_onde_estamos);

            // Keeps the string-resource title if the module lookup throws; the finally block sets
            // the title either way.
            try {
                descricaoTitulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_FALE_CONOSCO_ONDE_ESTAMOS().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                txtTituloActivity.setText(descricaoTitulo);
            }

            // A minimize icon rather than a back arrow, matching the slide_down exit in
            // onBackPressed.
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            linearToolbar.setBackgroundColor(corPrimaria);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            linearLayoutRootOndeEstamos.setBackgroundColor(corPrimaria);

            _recyclerViewFiliais.setHasFixedSize(true);
            _recyclerViewFiliais.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));

            // _listaFiliais is still null at this point; rows only arrive later through
            // atualizarItens.
            _adapterFiliais = new AdapterFiliais(this, _listaFiliais, this);
            _recyclerViewFiliais.setAdapter(_adapterFiliais);

            consultarFiliais();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request body from the default association code and the app session, serializes it
     * with Gson, and hands the JSON string to the repository.
     */
    private void consultarFiliais() {
        try {
            ClasseEntradaGenerica classeEntradaGenerica = new ClasseEntradaGenerica();
            classeEntradaGenerica.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
            classeEntradaGenerica.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
            String jsonRequest = _gson.toJson(classeEntradaGenerica);

            _repositorio.consultarFiliaisAssociacao(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoRepositorio(FilialAssociacaoEvento evento) {
        try {
            // Checks happen in three steps: a transport error in mensagemErro, then the server's
            // Sucesso flag, then the list itself.
            if (evento.mensagemErro == null) {
                if (evento.retornoFilial.get("Sucesso").getAsBoolean()) {
                    JsonElement listaFiliaisResponse = evento.retornoFilial.get("RetornoLista");
                    // Arrays.asList wraps the parsed array in a fixed-size list. Adding or
                    // removing items on it throws UnsupportedOperationException.
                    _listaFiliais = Arrays.asList(_gson.fromJson(listaFiliaisResponse, ClasseFilial[].class));
                    // An empty list leaves the adapter as it was and only shows the "no branch
                    // found" message.
                    if (_listaFiliais.size() > 0) {
                        _adapterFiliais.atualizarItens(_listaFiliais);
                    } else {
                        Toast.makeText(this, "Nenhuma filial encontrada para esta Associação!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, evento.retornoFilial.get("RetornoErro").getAsString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, evento.mensagemErro, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // Also covers a reply missing "Sucesso" or "RetornoErro": Gson's get then returns
            // null, the next call throws, and this generic message is shown.
            Toast.makeText(this, "Não foi possivel recuperar a lista de filiais, favor tentar novamente!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here lets the bus deliver FilialAssociacaoEvento to retornoRepositorio while
        // the screen is in the foreground.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // desRegistrar takes no argument, so which listener it removes is decided inside
        // BusProvider.
        BusProvider.desRegistrar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // slide_down must follow finish to replace the closing transition, mirroring the slide_up
        // used when the screen was opened.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
