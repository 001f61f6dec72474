/*
 * Shows one organization's discount coupons in two tabbed lists: online coupons, and physical
 * coupons near the device. It also shows the coupons of a branch the user picks from a list of
 * nearby addresses. onCreate reads settings, credentials and intent extras, then sends the branch,
 * online and physical requests through the repository with shared headers and per-type request
 * bodies. Results return as bus events to the @Subscribe handlers, which parse JSON arrays with
 * Gson and either build a fresh adapter for a first page or append later pages. Reaching the end
 * of a list asks for the next page, and tapping a coupon opens a dialog or one of two detail
 * screens, chosen by its type.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.modulolecuponbeneficios.EnumsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterCuponsFisicos;
import br.com.norvolin.modulolecuponbeneficios.adapter.AdapterCuponsOnline;
import br.com.norvolin.modulolecuponbeneficios.adapter.iListenerPaginacaoCupons;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFiliais;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFisico;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoFiliais;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.BranchesFragment;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseAutenticacaoUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseBranches;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCupons;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioClasseLeCupon;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the two tab buttons and the more-addresses icon, and as the
 * paging listener the adapters call through ultimoCupomAlcancado; the bottom-navigation callback
 * handles no item.
 */
public class MeusCuponsClasseLeCuponActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, iListenerPaginacaoCupons<String> {
    public Toolbar toolbar;
    private AppCompatTextView textoTituloActivity;
    private AppCompatTextView txtLocalizacao, txtNome;
    /**
     * latitude and longitude hold the text form of the last coordinates read by
     * validarLocalizacao. idFilialSelecionada is set only by retornoIdFiliais and is what the
     * branch request body sends as branch_id.
     */
    private String idOrganizacao, latitude, longitude, idFilialSelecionada;
    private AppCompatButton btnFisico, btnOnline;
    private AppCompatImageView imagemLoja, imagemMaisEnderecos, imagemBackground, imagemPonteiroMeusCupons;
    private ConstraintLayout constraintErro, constraintRecyclerCuponsOnline;
    private LinearLayoutCompat linearLayoutDadosEndereco;
    private FrameLayout frameEndereco;
    /**
     * Paging appends to these lists in place and then notifies the adapter built from them.
     * Tapping a tab or picking a branch replaces a list with an empty one, which sends the next
     * response down the first-page path that builds a new adapter.
     */
    private List<ClasseCupons> listaCuponsFisicos;
    /**
     * Holds either online coupons or the coupons of the picked branch, since both are shown by the
     * same recycler and adapter.
     */
    private List<ClasseCupons> listaCuponsOnline;
    /**
     * Starts as an empty ArrayList and is replaced by the parsed branches on a non-empty branch
     * response; the physical adapter receives whichever list is current when it is built.
     */
    private List<ClasseBranches> listaFiliais;
    private Localizacao localizacao;
    private GlobalsLeCupon _globalsLeCupon;
    private Globals _globals;
    private RepositorioClasseLeCupon repositorioLecupon;
    private Gson _gson;
    private String urlLogo, urlBackground;
    private RecyclerView recyclerViewCupons, recyclerViewCuponsFisicos;
    private AdapterCuponsFisicos adapterCuponsFisico;
    private AdapterCuponsOnline adapterCuponsOnline;
    /**
     * Both objects are filled in armazenarExtras and read by every configurarHashHeader call, so
     * they must be set before any request is sent.
     */
    private ConfiguracaoLeCuponDTO configuracoesDTO;
    private ClasseAutenticacaoUsuarioLeCupon classeAutenticacaoUsuarioLeCupon;
    /**
     * The page counters: one for the online and branch requests, one for the physical requests. Each
     * starts at 1, goes up only after a non-empty page arrives, and is reset to 1 when its tab button
     * is tapped or, for the first, when a branch is picked.
     */
    private int paginacaoCupom = 1;
    private int paginacaoCupomFisico = 1;
    /**
     * One dialog is shared by all requests: each load shows it and each response handler dismisses
     * it, so the first of the three responses to requests sent from onCreate closes it even while
     * others are outstanding.
     */
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_cupons);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            // _globals and _gson must exist before configurarComponentesTela, because
            // armazenarExtras reads both.
            _globals = new Globals(this);
            _globalsLeCupon = new GlobalsLeCupon(this);
            _gson = new Gson();
            // Views are captured before configuration because configuration sets their text, tint
            // and visibility. The loads run last because they need the repository, credentials and
            // organization id that configuration stores. A single try means an exception in any
            // step skips every step after it, including the requests.
            capturarComponentesTela();
            configurarComponentesTela();
            // Branches and physical coupons are requested only when validarLocalizacao finds a
            // usable position; online coupons are requested regardless.
            carregarFiliais();
            carregarCuponsOnline();
            carregarCuponsFisicos();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the view fields from activity_meus_cupons; it has to run before any method that reads
     * or changes a view.
     */
    private void capturarComponentesTela() {
        try {
            imagemMaisEnderecos = (AppCompatImageView) findViewById(R.id.imagemMaisEnderecos);
            txtLocalizacao = (AppCompatTextView) findViewById(R.id.txtLocalizacao);
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            textoTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            recyclerViewCupons = (RecyclerView) findViewById(R.id.recyclerViewCupons);
            recyclerViewCuponsFisicos = (RecyclerView) findViewById(R.id.recyclerViewCuponsfisicos);
            imagemLoja = (AppCompatImageView) findViewById(R.id.imagemLoja);
            txtNome = (AppCompatTextView) findViewById(R.id.txtNome);
            btnFisico = (AppCompatButton) findViewById(R.id.btnFisico);
            btnOnline = (AppCompatButton) findViewById(R.id.btnOnline);
            imagemBackground = (AppCompatImageView) findViewById(R.id.imagemBackground);
            frameEndereco = (FrameLayout) findViewById(R.id.frameEndereco);
            constraintRecyclerCuponsOnline = (ConstraintLayout) findViewById(R.id.constraintRecyclerCuponsOnline);
            constraintErro = (ConstraintLayout) findViewById(R.id.constraintErro);
            linearLayoutDadosEndereco = (LinearLayoutCompat) findViewById(R.id.linearDadosEndereco);
            imagemPonteiroMeusCupons = (AppCompatImageView) findViewById(R.id.imagemPonteiroMeusCupons);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // armazenarExtras runs first so the repository and credentials exist.
            // inicializarVariaveis must come before the next line because it creates the progress
            // dialog.
            armazenarExtras();
            inicializarVariaveis();
            progressDialog.setMessage("Aguarde\nCarregando dados...");
            configurarOnClickListeners();
            configurarToolbar();
            carregarImagens();
            // The tab buttons, the address row and the more-addresses icon start hidden; the
            // response handlers reveal each one only when its request returns data.
            btnFisico.setVisibility(View.GONE);
            btnOnline.setVisibility(View.GONE);
            linearLayoutDadosEndereco.setVisibility(View.GONE);
            imagemMaisEnderecos.setVisibility(View.GONE);
            // mutate() gives this view its own drawable state, so the tint does not change other
            // views drawn from the same background resource.
            imagemBackground.getBackground().mutate().setTint(corPrimaria);
            imagemPonteiroMeusCupons.setColorFilter(corPrimaria);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inicializarVariaveis() {
        try {
            listaFiliais = new ArrayList<>();
            listaCuponsFisicos = new ArrayList<>();
            listaCuponsOnline = new ArrayList<>();
            localizacao = new Localizacao(MeusCuponsClasseLeCuponActivity.this);
            progressDialog = new ProgressDialog(MeusCuponsClasseLeCuponActivity.this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarOnClickListeners() {
        try {
            btnOnline.setOnClickListener(this);
            btnFisico.setOnClickListener(this);
            imagemMaisEnderecos.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void armazenarExtras() {
        try {
            if (getIntent() != null) {
                configuracoesDTO = new ConfiguracaoLeCuponDTO();
                // The API key, secret and base URL come from the discount-club module of the
                // stored association data, and the repository is created with that URL, so every
                // later request goes to it.
                configuracoesDTO.setApi_key(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Key);
                configuracoesDTO.setApi_secret(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Value);
                configuracoesDTO.setUrlConnection(_globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().Url);
                configuracoesDTO.setCpf(_globals.consultarDadosUsuario().getCpf());
                configuracoesDTO.setCpf(_globals.consultarDadosUsuario().getCpf());
                repositorioLecupon = new RepositorioClasseLeCupon(this, configuracoesDTO.getUrlConnection());
                // The user's session for the coupon service is kept as stored JSON and parsed here
                // with Gson; its access token, client and uid become request headers.
                classeAutenticacaoUsuarioLeCupon = _gson.fromJson(_globalsLeCupon.consultarDadosAssociadoLeCupon(), ClasseAutenticacaoUsuarioLeCupon.class);
                // The name, organization id and image URLs come from the launching intent; a
                // missing extra gives null.
                txtNome.setText(getIntent().getStringExtra("nome"));
                idOrganizacao = getIntent().getStringExtra("idOrganizacao");
                urlLogo = getIntent().getStringExtra("urlLogo");
                urlBackground = getIntent().getStringExtra("urlBackground");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when neither coordinate is 0 (unknown) or empty. It also stores latitude
     * and longitude in the fields the request bodies read. Any exception makes it return false.
     */
    private boolean validarLocalizacao() {
        try {
            // Both coordinates are converted and stored before the check, so the fields are
            // overwritten even when the method returns false. For example, a latitude of 0 fails
            // the test and no location-based request is sent.
            latitude = String.valueOf(localizacao.getLatitude());
            longitude = String.valueOf(localizacao.getLongitude());
            if (localizacao.getLatitude() != 0 && localizacao.getLongitude() != 0 && !latitude.isEmpty() && !longitude.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void configurarToolbar() {
        try {
            setSupportActionBar(toolbar);
            // The string resource is the fallback title; if reading DescricaoApp throws, the
            // finally block still shows the fallback.
            String tituloUsuario = getString(R.string.titulo_activity_lecupon);
            try {
                tituloUsuario = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                textoTituloActivity.setText(tituloUsuario);
            }
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(MeusCuponsClasseLeCuponActivity.this, R.drawable.icone_minimizar));
            // The minimize icon acts as back navigation.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarAdapterCuponsFisicos() {
        try {
            // An empty list leaves the adapter and the address views untouched. No physical
            // adapter exists until a non-empty first page arrives; later pages go through
            // validarCuponsDuplicados instead.
            if (listaCuponsFisicos.size() > 0) {
                txtLocalizacao.setVisibility(View.VISIBLE);
                linearLayoutDadosEndereco.setVisibility(View.VISIBLE);
                recyclerViewCuponsFisicos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                // The adapter gets the current branch list and this activity as its paging
                // listener.
                adapterCuponsFisico = new AdapterCuponsFisicos(MeusCuponsClasseLeCuponActivity.this, listaCuponsFisicos, listaFiliais, this);
                recyclerViewCuponsFisicos.setAdapter(adapterCuponsFisico);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The type passed in is Online for the online tab and Filial for a picked branch;
     * ultimoCupomAlcancado dispatches on the type it receives to choose the next request.
     */
    private void carregarAdapterCuponsOnline(EnumsLeCupon.TipoCupom tipoCupom) {
        try {
            if (listaCuponsOnline.size() > 0) {
                constraintRecyclerCuponsOnline.setVisibility(View.VISIBLE);
                recyclerViewCupons.setVisibility(View.VISIBLE);
                // Showing the coupon list hides the branch picker frame.
                frameEndereco.setVisibility(View.GONE);
                recyclerViewCupons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                adapterCuponsOnline = new AdapterCuponsOnline(MeusCuponsClasseLeCuponActivity.this, listaCuponsOnline, this, tipoCupom);
                recyclerViewCupons.setAdapter(adapterCuponsOnline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a branch response this is the fixed-size list made by Arrays.asList, so callers cannot
     * add to or remove from it; before one it is the empty ArrayList from inicializarVariaveis.
     */
    public List<ClasseBranches> listabranches() {
        return listaFiliais;
    }

    private void mostrarLayoutEndereco() {
        try {

            // Hides the error view and both lists, and puts a new BranchesFragment in the address
            // frame; each call replaces the fragment already there.
            constraintErro.setVisibility(View.GONE);
            recyclerViewCuponsFisicos.setVisibility(View.GONE);
            recyclerViewCupons.setVisibility(View.GONE);
            frameEndereco.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameEndereco, new BranchesFragment());
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validarBotoes(AppCompatButton btnTemplate) {
        try {
            // Only the two tab buttons are handled; any other argument changes nothing. INVISIBLE
            // hides the other list but keeps its layout space.
            if (btnTemplate == btnOnline) {
                recyclerViewCuponsFisicos.setVisibility(View.INVISIBLE);
                constraintRecyclerCuponsOnline.setVisibility(View.VISIBLE);
                selecionarBotao(btnOnline);
                desselecionarBotao(btnFisico);
            }
            if (btnTemplate == btnFisico) {
                constraintRecyclerCuponsOnline.setVisibility(View.INVISIBLE);
                recyclerViewCuponsFisicos.setVisibility(View.VISIBLE);
                selecionarBotao(btnFisico);
                desselecionarBotao(btnOnline);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void desselecionarBotao(AppCompatButton btnTemplate) {
        try {
            // A deselected tab gets the plain rounded background with black text; a selected one
            // gets the primary-tinted background with white text.
            btnTemplate.setBackground(AppCompatResources.getDrawable(this, R.drawable.botao_arredondado_telas));
            btnTemplate.setTextColor(getResources().getColor(R.color.cor_preta));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selecionarBotao(AppCompatButton btnTemplate) {
        try {

            btnTemplate.setBackground(AppCompatResources.getDrawable(this, R.drawable.botao_arredondado_primario));
            // mutate() keeps this tint from spreading to other views that use the same drawable
            // resource.
            btnTemplate.getBackground().mutate().setTint(corPrimaria);
            btnTemplate.setTextColor(getResources().getColor(R.color.cor_branca));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarImagens() {
        try {
            // Picasso loads the logo and the background asynchronously from the URLs taken from
            // the intent.
            Picasso.get().load(urlLogo).into(imagemLoja);
            Picasso.get().load(urlBackground).into(imagemBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void carregarFiliais() {
        try {
            // The body sends the coordinates that validarLocalizacao has just stored, so the check
            // must stay ahead of building the body.
            if (validarLocalizacao()) {
                progressDialog.show();
                HashMap<String, String> headers = configurarHashHeader();
                HashMap<String, String> body = new HashMap<>();
                body.put("organization_id", idOrganizacao);
                body.put("lat", latitude);
                body.put("lng", longitude);
                repositorioLecupon.buscarFiliais(body, headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void retornoDadosFiliais(EventoFiliais objEventoFiliais) {
        progressDialog.dismiss();
        try {
            // A null or empty result leaves the branch list empty and the address row hidden.
            if (objEventoFiliais.retornoBranches != null) {
                if (objEventoFiliais.retornoBranches.size() > 0) {
                    listaFiliais = Arrays.asList(new Gson().fromJson(objEventoFiliais.retornoBranches, ClasseBranches[].class));
                    // The first branch's address is shown by default; the more-addresses icon
                    // appears only when there are at least two branches to choose from.
                    txtLocalizacao.setText(listaFiliais.get(0).getFull_address());
                    linearLayoutDadosEndereco.setVisibility(View.VISIBLE);
                    if (listaFiliais.size() > 1) {
                        imagemMaisEnderecos.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void carregarCuponsFisicos() {
        try {
            // validarLocalizacao refreshes latitude and longitude before
            // configurarHashBody(Fisico) copies them into the body, so this order must stay.
            if (validarLocalizacao()) {
                progressDialog.show();
                HashMap<String, String> body = configurarHashBody(EnumsLeCupon.TipoCupom.Fisico);
                HashMap<String, String> headers = configurarHashHeader();
                repositorioLecupon.carregarCuponsFisicos(body, headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void retornoCuponsFisicos(EventoCuponFisico objEventoCupomFisicos) {
        progressDialog.dismiss();
        try {
            if (objEventoCupomFisicos.retornoCuponFisico != null) {
                if (objEventoCupomFisicos.retornoCuponFisico.size() > 0) {
                    btnFisico.setVisibility(View.VISIBLE);
                    ClasseCupons[] cuponsFisicos = new Gson().fromJson(objEventoCupomFisicos.retornoCuponFisico, ClasseCupons[].class);
                    // Example: the first response brings 10 coupons into an empty list, so all 10
                    // are added, the adapter is built and paginacaoCupomFisico goes from 1 to 2;
                    // the page-2 response then goes through validarCuponsDuplicados. A null or
                    // empty page changes nothing, so the next request sends the same page number.
                    if (listaCuponsFisicos.size() == 0) {
                        listaCuponsFisicos.addAll(Arrays.asList(cuponsFisicos));
                        carregarAdapterCuponsFisicos();
                    } else {
                        validarCuponsDuplicados(cuponsFisicos, EnumsLeCupon.TipoCupom.Fisico);
                    }
                    paginacaoCupomFisico++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Online coupons need no location check, since their body carries no coordinates.
     */
    private void carregarCuponsOnline() {

        try {
            progressDialog.show();
            HashMap<String, String> body = configurarHashBody(EnumsLeCupon.TipoCupom.Online);
            HashMap<String, String> headers = configurarHashHeader();
            repositorioLecupon.carregarCuponsOnline(body, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void retornoCuponsOnline(EventoCuponOnline objEventoCupomOnline) {
        progressDialog.dismiss();
        try {
            // A non-empty page reveals the online button and selects the online tab. Any null or
            // empty response, including a later page, selects the physical tab instead; this is
            // how the screen opens on physical coupons when there are no online ones.
            if (objEventoCupomOnline.retornoCuponOnline != null && objEventoCupomOnline.retornoCuponOnline.size() > 0) {
                btnOnline.setVisibility(View.VISIBLE);
                validarBotoes(btnOnline);
                ClasseCupons[] cuponsOnline = new Gson().fromJson(objEventoCupomOnline.retornoCuponOnline, ClasseCupons[].class);
                if (listaCuponsOnline.size() == 0) {
                    listaCuponsOnline.addAll(Arrays.asList(cuponsOnline));
                    carregarAdapterCuponsOnline(EnumsLeCupon.TipoCupom.Online);
                } else {
                    validarCuponsDuplicados(cuponsOnline, EnumsLeCupon.TipoCupom.Online);
                }
                paginacaoCupom++;
            } else {
                validarBotoes(btnFisico);
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    private void carregarCuponsFiliais() {
        try {
            // The branch request needs no location check; its body carries idFilialSelecionada and
            // uses the same paginacaoCupom counter as the online list.
            progressDialog.show();
            HashMap<String, String> headers = configurarHashHeader();
            HashMap<String, String> body = configurarHashBody(EnumsLeCupon.TipoCupom.Filial);
            repositorioLecupon.carregarDescontoCuponsFilias(body, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void retornoCuponsFiliais(EventoCuponFiliais objEventoCupomFilial) {
        progressDialog.dismiss();
        try {
            if (objEventoCupomFilial.retornoCuponsFilais != null) {
                if (objEventoCupomFilial.retornoCuponsFilais.size() > 0) {
                    ClasseCupons[] cuponsFiliais = new Gson().fromJson(objEventoCupomFilial.retornoCuponsFilais, ClasseCupons[].class);
                    // Branch coupons are shown in the online list: the first page builds its adapter,
                    // later pages are appended.
                    if (listaCuponsOnline.size() == 0) {
                        listaCuponsOnline.addAll(Arrays.asList(cuponsFiliais));
                        carregarAdapterCuponsOnline(EnumsLeCupon.TipoCupom.Filial);
                    } else {
                        validarCuponsDuplicados(cuponsFiliais, EnumsLeCupon.TipoCupom.Filial);
                    }
                    // Because branch and online pages share this counter, both retornoIdFiliais
                    // and the online tab reset it to 1.
                    paginacaoCupom++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Appends the coupons of a new page that differ from the stored one at the same position
    private void validarCuponsDuplicados(ClasseCupons[] cuponssArray, EnumsLeCupon.TipoCupom tipoCupom) {
        // A snapshot of the list taken before appending; comparing against it afterwards shows
        // whether anything was added and gives the start of the inserted range.
        List<ClasseCupons> listaCuponsArmazenada = new ArrayList<>();
        try {
            switch (tipoCupom) {
                case Online:
                case Filial:
                    listaCuponsArmazenada.addAll(listaCuponsOnline);
                    // Example: stored ids a, b, c and a page d, e: a differs from d and b from e,
                    // so both are appended, the list becomes a, b, c, d, e and the call is
                    // notifyItemRangeInserted(3, 2). A page a, b matches both positions, so
                    // nothing is added and no notification is sent; a page a, x appends only x.
                    for (int i = 0; i < cuponssArray.length; i++) {
                        if (!listaCuponsOnline.get(i).getId().equals(cuponssArray[i].getId())) {
                            listaCuponsOnline.add(cuponssArray[i]);
                        }
                    }
                    // ArrayList.equals compares sizes and elements in order, so it is false only
                    // when items were appended.
                    if (!listaCuponsOnline.equals(listaCuponsArmazenada)) {
                        adapterCuponsOnline.notifyItemRangeInserted(listaCuponsArmazenada.size(), listaCuponsOnline.size() - listaCuponsArmazenada.size());
                    }
                    break;
                // Physical pages follow the same rule against listaCuponsFisicos and notify
                // adapterCuponsFisico.
                case Fisico:
                    listaCuponsArmazenada.addAll(listaCuponsFisicos);
                    for (int i = 0; i < cuponssArray.length; i++) {
                        if (!listaCuponsFisicos.get(i).getId().equals(cuponssArray[i].getId())) {
                            listaCuponsFisicos.add(cuponssArray[i]);
                        }
                    }
                    if (!listaCuponsFisicos.equals(listaCuponsArmazenada)) {
                        adapterCuponsFisico.notifyItemRangeInserted(listaCuponsArmazenada.size(), listaCuponsFisicos.size() - listaCuponsArmazenada.size());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private HashMap<String, String> configurarHashHeader() {
        // Every request gets a new map. The key and secret come from the module settings and the
        // token, client and uid from the stored session. If an exception occurs part way, the
        // entries already put are still returned.
        HashMap<String, String> headers = new HashMap<>();
        try {
            headers.put("api-secret", configuracoesDTO.getApi_secret());
            headers.put("api-key", configuracoesDTO.getApi_key());
            headers.put("access-token", classeAutenticacaoUsuarioLeCupon.getAccessToken());
            headers.put("client", classeAutenticacaoUsuarioLeCupon.getClient());
            headers.put("uid", classeAutenticacaoUsuarioLeCupon.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    private HashMap<String, String> configurarHashBody(EnumsLeCupon.TipoCupom tipoCupom) {
        // Example: Online with paginacaoCupom at 2 gives organization_id, usage_type "online" and
        // page "2". Fisico adds lat and lng and uses its own counter; Filial sends branch_id with
        // no usage type or coordinates. Any other type returns an empty map.
        HashMap<String, String> body = new HashMap<>();
        try {
            switch (tipoCupom) {
                case Online:
                    body.put("organization_id", idOrganizacao);
                    body.put("usage_type", "online");
                    body.put("page", String.valueOf(paginacaoCupom));
                    break;
                case Fisico:
                    body.put("organization_id", idOrganizacao);
                    body.put("usage_type", "physical");
                    body.put("lat", latitude);
                    body.put("lng", longitude);
                    body.put("page", String.valueOf(paginacaoCupomFisico));
                    break;
                case Filial:
                    body.put("organization_id", idOrganizacao);
                    body.put("branch_id", idFilialSelecionada);
                    body.put("page", String.valueOf(paginacaoCupom));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public void abrirTelaDetalhesCupom(String idCupom, String descricao, String desconto, String tipo) {
        try {
            // The details object is built only to be written as JSON to the usage log before
            // navigation.
            ClasseDetalhesCupons objCuponsdetalhes = new ClasseDetalhesCupons();
            objCuponsdetalhes.setDescription(descricao);
            objCuponsdetalhes.setId(idCupom);
            objCuponsdetalhes.setTemplate(tipo);
            objCuponsdetalhes.setTitle(desconto);

            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarConsumo(UrlConsumo.ClubeDescontoLeCupon, _gson.toJson(objCuponsdetalhes));
            // Null is tested first because the equals calls below would throw on it. A coupon with
            // no type shows its description in a dialog whose OK button also closes this screen.
            if (tipo == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom);
                builder.setTitle(txtNome.getText())
                        .setMessage(descricao)
                        .setPositiveButton("OK", (dialog, which) -> {
                            finish();
                        });
                builder.show();
            } else if (tipo.equals("default") || tipo.equals("coupon_code")) {
                // The "default" and "coupon_code" types open the web-view screen; every other type
                // opens the details screen.
                abrirActivityDefault(idCupom, descricao, desconto, tipo);
            } else {
                Intent intent = new Intent(MeusCuponsClasseLeCuponActivity.this, DetalhesCupomLeCuponActivity.class);
                intent.putExtra("desconto", desconto);
                intent.putExtra("descricao", descricao);
                intent.putExtra("tipo", tipo);
                intent.putExtra("idCupon", idCupom);
                intent.putExtra("urlLogo", urlLogo);
                intent.putExtra("urlBackground", urlBackground);
                intent.putExtra("nome", txtNome.getText());
                intent.putExtra("id_Organizacao", idOrganizacao);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirActivityDefault(String idCupom, String descricao, String desconto, String tipo) {
        try {
            // Unlike the details screen, this intent also carries configuracoesDTO and the session
            // object, which putExtra accepts only as Serializable or Parcelable types.
            Intent intent = new Intent(MeusCuponsClasseLeCuponActivity.this, SucessoWebViewLeCuponActivity.class);
            intent.putExtra("desconto", desconto);
            intent.putExtra("descrition", descricao);
            intent.putExtra("tipo", tipo);
            intent.putExtra("idCupon", idCupom);
            intent.putExtra("urlLogo", urlLogo);
            intent.putExtra("urlBackground", urlBackground);
            intent.putExtra("nome", txtNome.getText());
            intent.putExtra("Configuracoes", configuracoesDTO);
            intent.putExtra("headers", classeAutenticacaoUsuarioLeCupon);
            intent.putExtra("id_Organizacao", idOrganizacao);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registering in onStart and unregistering in onStop means the @Subscribe handlers
            // receive bus events only between these two calls.
            BusProviderModulos.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // The GPS reader is stopped whenever the screen leaves view.
            localizacao.stopGPS();
            BusProviderModulos.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the chosen branch for the branch request body and shows its address. It then
     * deselects both tabs and loads that branch's coupons from page 1 into a fresh list.
     */
    public void retornoIdFiliais(String idFiliais, String enderecoFiliais) {
        try {
            idFilialSelecionada = idFiliais;
            // The empty list sends the branch response down the first-page path, which builds a
            // new adapter of type Filial, and the counter reset makes it start from page 1.
            listaCuponsOnline = new ArrayList<>();
            paginacaoCupom = 1;
            txtLocalizacao.setText(enderecoFiliais);
            // Neither tab is shown as selected while branch coupons are listed.
            desselecionarBotao(btnFisico);
            desselecionarBotao(btnOnline);
            frameEndereco.setVisibility(View.GONE);
            carregarCuponsFiliais();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The view id decides the action; each branch closes the address picker where needed
            // and starts the matching load.
            if (view.getId() == imagemMaisEnderecos.getId()) {
                mostrarLayoutEndereco();
            }
            if (view.getId() == btnOnline.getId()) {
                // A fresh list and a counter of 1 make the online tab reload from its first page
                // and rebuild its adapter.
                listaCuponsOnline = new ArrayList<>();
                frameEndereco.setVisibility(View.GONE);
                paginacaoCupom = 1;
                validarBotoes(btnOnline);
                carregarCuponsOnline();
            }
            if (view.getId() == btnFisico.getId()) {
                // The physical tab is reset the same way, with its own counter and list.
                listaCuponsFisicos = new ArrayList<>();
                frameEndereco.setVisibility(View.GONE);
                paginacaoCupomFisico = 1;
                validarBotoes(btnFisico);
                carregarCuponsFisicos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a list reaches its last item. It asks for the next page of the matching type
     * using that type's page counter.
     */
    @Override
    public void ultimoCupomAlcancado(EnumsLeCupon.TipoCupom tipoCupom) {
        try {
            switch (tipoCupom) {
                case Online:
                    carregarCuponsOnline();
                    break;
                case Fisico:
                    carregarCuponsFisicos();
                    break;
                // Branch paging uses the picked branch id and the online counter. There is no
                // default case, so any other type is ignored.
                case Filial:
                    carregarCuponsFiliais();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false reports that no bottom navigation item is handled here.
        return false;
    }
}
