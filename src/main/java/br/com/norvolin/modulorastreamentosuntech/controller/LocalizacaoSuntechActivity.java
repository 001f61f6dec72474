/*
 * Shows one tracked vehicle on a Google map and in a bottom sheet of readings, starting from the
 * vehicle stored in a JSON intent extra and refreshing it on request. onCreate builds helpers,
 * binds views, reads the extra into configuracaoSuntechDTO and fills the text views. The map
 * arrives later through onMapReady, which places the marker from the _latitude/_longitude fields.
 * A refresh shows a progress dialog and asks RepositorioSuntech for the account's vehicles; the
 * answer comes back as an EventoLoginSuntech through the bus registered in onResume, and
 * retornoObterPosicaoVeiculo picks the selected plate out of the list, redraws the texts and
 * marker, and opens the sheet. configuracaoSuntechDTO, the coordinate fields and the shared
 * progress dialog are the state these steps pass between them.
 */
package br.com.norvolin.modulorastreamentosuntech.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentosuntech.R;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoLoginSuntech;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.modulorastreamentosuntech.repositorio.RepositorioSuntech;
import br.com.norvolin.modulorastreamentosuntech.utils.GlobalsSuntech;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

/**
 * Acts as its own map-ready callback and as the click listener for the map-style cards and the
 * information button, telling them apart by view id in onClick.
 */
public class LocalizacaoSuntechActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Holds the login data and the selected vehicle; it is replaced by the parsed intent extra in
     * armazenarExtra, and its selected vehicle is swapped for the fresh list entry on each
     * refresh.
     */
    private ConfiguracaoSuntechDTO configuracaoSuntechDTO;
    private Toolbar toolbar_modal;
    private AppCompatTextView text_title_activity_modal;
    /**
     * Last coordinates parsed from the selected vehicle; onMapReady reads them, and they are still
     * the default 0.0 if neither obterPrimeiraPosicaoVeiculo nor mostrarInformacoesVeiculo has
     * parsed them yet.
     */
    private double _latitude, _longitude;
    /**
     * Null until onMapReady; localizarVeiculo and the map-type branches of onClick dereference it,
     * and any exception there is caught and printed.
     */
    private GoogleMap mGoogleMap;
    private ConstraintLayout layoutRelevo, constraintCardMapaPadrao, constraintCardMapaGps, constraintCardMapa3D;
    /**
     * botaoAtualizarPosicaoSuntech is first bound in the activity layout, then rebound to the
     * button inside the sheet view by capturarComponentesTelaInformacoes.
     */
    private AppCompatButton botaoAtualizarPosicaoSuntech, botaoInformacoesSuntech;
    private RepositorioSuntech repositorioSuntech;
    /**
     * One dialog shared by the refresh request, its bus reply and localizarVeiculo, each of which
     * may dismiss it.
     */
    private ProgressDialog progressDialog;
    private Gson gson;
    private CardView cardViewRelevoSuntech, cardViewMapaPadraoSuntech, cardViewGpsSuntech, cardViewMapa3dSuntech;
    private AppCompatTextView textoPlacaVeiculo, textoBateria, textoDataGps, textoVelocidade, textoHorimetro, textoOdometro, textoEnderecoLocalizacao,
            textoLongitude, textoLatitude, textoDataComunicacao;
    private AppCompatImageView imagemMapaSuntech;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Inflated once and reused as the bottom sheet's content each time the sheet is shown.
     */
    private View viewSheet;
    private GlobalsSuntech globalsSuntech;
    private Globals globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao_suntech);
        getWindow().setStatusBarColor(corPrimaria);
        // Order matters: gson must exist before the extra is parsed, and the views must be bound
        // before they are tinted or filled. Each step also catches its own exceptions, so a
        // failure in one still lets the next run on whatever state is left.
        try {
            inicializarVariaveis();
            capturarComponentesTela();
            configurarComponentesTela();
            obterPrimeiraPosicaoVeiculo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for bus events so the @Retorno method below receives the repository's reply.
        BusProvider.registrar(this);
    }

    private void capturarComponentesTela() {
        try {
            layoutRelevo = findViewById(R.id.layoutRelevoSuntech);
            botaoAtualizarPosicaoSuntech = findViewById(R.id.botaoAtualizarPosicaoSuntech);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            toolbar_modal = findViewById(R.id.toolbar_modal);
            botaoInformacoesSuntech = findViewById(R.id.botaoInformacoesSuntech);

            cardViewRelevoSuntech = findViewById(R.id.cardViewRelevoSuntech);
            cardViewMapaPadraoSuntech = findViewById(R.id.cardViewMapaPadraoSuntech);
            cardViewMapa3dSuntech = findViewById(R.id.cardViewMapa3dSuntech);
            cardViewGpsSuntech = findViewById(R.id.cardViewMapaGpsSuntech);
            imagemMapaSuntech = findViewById(R.id.imagemMapaSuntech);
            constraintCardMapaGps = findViewById(R.id.constraintCardMapaGps);
            constraintCardMapa3D = findViewById(R.id.constraintCardMapa3D);
            constraintCardMapaPadrao = findViewById(R.id.constraintCardMapaPadrao);

            // Runs last, so the sheet's own botaoAtualizarPosicaoSuntech replaces the one found in
            // the activity layout.
            capturarComponentesTelaInformacoes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            // Parses the extra first; the toolbar, listeners and tints below do not depend on it,
            // and the map call only starts the asynchronous load.
            verificarIntentExtra();
            configurarToolbar();
            configurarOnClickListeners();
            configurarMapa();
            toolbar_modal.setBackgroundColor(corPrimaria);
            // mutate() gives each view its own drawable state, so the tint does not spread to
            // other views using the same background resource.
            botaoInformacoesSuntech.getBackground().mutate().setTint(corPrimaria);
            imagemMapaSuntech.setColorFilter(corPrimaria);
            cardViewRelevoSuntech.setCardBackgroundColor(corPrimaria);
            cardViewMapaPadraoSuntech.setCardBackgroundColor(corPrimaria);
            cardViewMapa3dSuntech.setCardBackgroundColor(corPrimaria);
            cardViewGpsSuntech.setCardBackgroundColor(corPrimaria);
            constraintCardMapaGps.getBackground().mutate().setTint(corPrimaria);
            constraintCardMapa3D.getBackground().mutate().setTint(corPrimaria);
            constraintCardMapaPadrao.getBackground().mutate().setTint(corPrimaria);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inicializarVariaveis() {
        try {
            configuracaoSuntechDTO = new ConfiguracaoSuntechDTO();
            gson = new Gson();
            globals = new Globals(this);

            bottomSheetDialog = new BottomSheetDialog(this);
            globalsSuntech = new GlobalsSuntech(this);
            progressDialog = new ProgressDialog(this);
            // The repository is given the Url and Key of the tracking module from the stored
            // association data; if this lookup throws, repositorioSuntech stays null and a later
            // refresh fails inside obterPosicaoVeiculo's catch.
            repositorioSuntech = new RepositorioSuntech(this, globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().Url,
                    globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().Key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void verificarIntentExtra() {
        try {
            // Without the extra the user is sent to the plate selection screen; this activity is
            // not finished here, so onCreate goes on to obterPrimeiraPosicaoVeiculo with the DTO
            // built in inicializarVariaveis.
            if (getIntent().hasExtra("configuracaoSuntechDTO")) {
                armazenarExtra();
            } else {
                voltarParaTelaSelecaoPlaca();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void armazenarExtra() {
        try {
            String stringExtra = getIntent().getStringExtra("configuracaoSuntechDTO");
            // The extra is the DTO serialized as JSON; a parse failure is caught and leaves the
            // empty DTO from inicializarVariaveis in place.
            configuracaoSuntechDTO = gson.fromJson(stringExtra, ConfiguracaoSuntechDTO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void voltarParaTelaSelecaoPlaca() {
        try {
            Toast.makeText(this, "Não foi possível carregar a localização do veículo", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, SelecaoPlacaSuntechActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarToolbar() {
        try {
            text_title_activity_modal.setText("Localização Veículo");
            setSupportActionBar(toolbar_modal);
            toolbar_modal.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar_modal.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The navigation icon acts as the system back action.
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarOnClickListeners() {
        try {
            cardViewGpsSuntech.setOnClickListener(this);
            cardViewMapa3dSuntech.setOnClickListener(this);
            cardViewRelevoSuntech.setOnClickListener(this);
            cardViewMapaPadraoSuntech.setOnClickListener(this);
            botaoInformacoesSuntech.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarMapa() {
        try {
            // The fragment is declared in the activity layout; if it is not found the cast yields
            // null, getMapAsync throws and is caught below, and onMapReady never runs.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoSuntech);
            supportMapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Stores the map for later calls, then draws the marker from the coordinates parsed
            // during onCreate.
            mGoogleMap = googleMap;
            mGoogleMap.setBuildingsEnabled(true);
            mGoogleMap.setIndoorEnabled(true);
            mGoogleMap.setOnMapClickListener(latLng -> {

            });
            // Returning true consumes the click, so the map's default marker handling is skipped
            // and only the info window with the address is shown.
            mGoogleMap.setOnMarkerClickListener(marker -> {
                marker.showInfoWindow();
                return true;
            });
            localizarVeiculo(_latitude, _longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTelaInformacoes() {
        try {
            // The layout is inflated without being attached to containerDadosSuntech. The lookups
            // below therefore search the inflated view, and the same view is later handed to the
            // bottom sheet.
            viewSheet = LayoutInflater.from(this).inflate(R.layout.item_informacoes_veiculo_suntech, (ViewGroup) findViewById(R.id.containerDadosSuntech), false);
            botaoAtualizarPosicaoSuntech = viewSheet.findViewById(R.id.botaoAtualizarPosicaoSuntech);
            textoPlacaVeiculo = viewSheet.findViewById(R.id.textoPlacaVeiculoSuntech);

            textoDataComunicacao = viewSheet.findViewById(R.id.textoDataComunicacaoSuntech);
            textoDataGps = viewSheet.findViewById(R.id.textoDataGpsSuntech);
            textoVelocidade = viewSheet.findViewById(R.id.textoVelocidadeSuntech);

            textoHorimetro = viewSheet.findViewById(R.id.textoHorimetroSuntech);
            textoOdometro = viewSheet.findViewById(R.id.textoOdometroSuntech);
            textoBateria = viewSheet.findViewById(R.id.textoBateriaSuntech);

            textoLongitude = viewSheet.findViewById(R.id.textoLngSuntech);
            textoLatitude = viewSheet.findViewById(R.id.textoLatSuntech);
            textoEnderecoLocalizacao = viewSheet.findViewById(R.id.textoEnderecoLocalizacaoSuntech);

            // Tints the sheet's button, which is the one now held in botaoAtualizarPosicaoSuntech.
            botaoAtualizarPosicaoSuntech.getBackground().mutate().setTint(corPrimaria);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void obterPosicaoVeiculo() {
        try {
            progressDialog.setMessage("Obtendo informações do veículo...");
            progressDialog.show();
            // The password is sent as its MD5 hash. The reply is not returned here but posted
            // later as an EventoLoginSuntech and handled by retornoObterPosicaoVeiculo, which
            // closes this dialog.
            repositorioSuntech.obterVeiculos(configuracaoSuntechDTO.getUsuario(), UtilsMobile.md5(configuracaoSuntechDTO.getSenha()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoObterPosicaoVeiculo(EventoLoginSuntech eventoLoginSuntech) {
        // The dialog is closed before any parsing, so it goes away even if reading the reply
        // throws.
        progressDialog.dismiss();
        try {
            // Three outcomes: mensagemErro set shows that message; success true logs the use and
            // reloads the vehicle; success false shows the server's msg. Because the error test
            // comes first, retornoLogin is read only when mensagemErro is null.
            if (eventoLoginSuntech.mensagemErro != null || eventoLoginSuntech.retornoLogin.get("success").getAsBoolean()) {
                if (eventoLoginSuntech.mensagemErro == null) {
                    // The logger is initialized with this context before each usage record, which
                    // stores the selected vehicle as JSON.
                    ControladorLogs.Companion.inicializar(this);
                    ControladorLogs.Companion.gravarConsumo(UrlConsumo.RastreamentoSuntech, gson.toJson(configuracaoSuntechDTO.getVeiculoSuntechSelecionado()));
                    armazenarDadosPlacaSelecionada(eventoLoginSuntech.retornoLogin.get("data").getAsJsonArray());
                    carregarInformacoesAdicionais();
                } else {
                    Toast.makeText(this, eventoLoginSuntech.mensagemErro, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, eventoLoginSuntech.retornoLogin.get("msg").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh-time display: parses the coordinates, fills every text view, then moves the map.
     * Parsing comes first, so a missing or non-numeric coordinate throws before any text changes
     * and the map stays where it was.
     */
    private void mostrarInformacoesVeiculo() {
        try {
            _latitude = Double.parseDouble(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLatitude());
            _longitude = Double.parseDouble(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLongitude());

            textoPlacaVeiculo.setText("Placa: " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getPlate());
            // Shows the formatted date followed by the second space-separated token of the raw
            // value; for a raw value "D T" the text is formataData("D T") + " T". A value with no
            // space makes split(" ")[1] throw, and the remaining fields are not set.
            textoDataComunicacao.setText(UtilsMobile.formataData(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getSystemDate()) + " " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getSystemDate().split(" ")[1]);
            textoDataGps.setText(UtilsMobile.formataData(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getDate()) + " " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getDate().split(" ")[1]);
            // Speed is concatenated with an empty string to turn it into text.
            textoVelocidade.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getSpeed() + "");
            textoHorimetro.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getHorimeter());
            textoOdometro.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getOdometer());
            textoBateria.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getBatteryPercentual());
            textoLatitude.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLatitude());
            textoLongitude.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLongitude());
            textoEnderecoLocalizacao.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getAddress());
            localizarVeiculo(_latitude, _longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to armazenarDadosPlacaSelecionada with one more catch around it.
     */
    private void armazenarRetornoApi(JsonArray data) {
        try {
            armazenarDadosPlacaSelecionada(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored list with the reply, then adopts the first entry whose plate equals the
     * selected one. Example: if the second of three entries matches, the loop stops at index 1 and
     * that entry becomes the selected vehicle. If none matches, the old selected vehicle and its
     * coordinates are shown again.
     */
    private void armazenarDadosPlacaSelecionada(JsonArray data) {
        try {
            configuracaoSuntechDTO.setListaDeVeiculosSuntech(gson.fromJson(data, DadosVeiculoSuntech[].class));
            // Bounded by data.size(), which matches the parsed array's length since both come from
            // the same JSON array.
            for (int aux = 0; aux < data.size(); aux++) {
                if (configuracaoSuntechDTO.getListaDeVeiculosSuntech()[aux].getPlate().equals(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getPlate())) {
                    configuracaoSuntechDTO.setVeiculoSuntechSelecionado(configuracaoSuntechDTO.getListaDeVeiculosSuntech()[aux]);
                    break;
                }
            }
            mostrarInformacoesVeiculo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reading as mostrarInformacoesVeiculo but without touching the map, since mGoogleMap may
     * still be null during onCreate; onMapReady later draws the marker from the coordinates stored
     * here.
     */
    private void obterPrimeiraPosicaoVeiculo() {
        try {
            _latitude = Double.parseDouble(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLatitude());
            _longitude = Double.parseDouble(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLongitude());

            textoPlacaVeiculo.setText("Placa: " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getPlate());
            textoDataComunicacao.setText(UtilsMobile.formataData(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getSystemDate()) + " " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getSystemDate().split(" ")[1]);
            textoDataGps.setText(UtilsMobile.formataData(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getDate()) + " " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getDate().split(" ")[1]);
            textoVelocidade.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getSpeed() + "");
            textoHorimetro.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getHorimeter());
            textoOdometro.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getOdometer());
            textoBateria.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getBatteryPercentual());
            textoLatitude.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLatitude());
            textoLongitude.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getLongitude());
            textoEnderecoLocalizacao.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps a single marker: clear() removes the previous one, then the camera is set to the
     * vehicle at zoom level 18.
     */
    private void localizarVeiculo(double _latitude, double _longitude) {
        try {
            mGoogleMap.clear();
            LatLng localizacao = new LatLng(_latitude, _longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(localizacao, 18f);

            mGoogleMap.animateCamera(cameraUpdate);
            mGoogleMap.moveCamera(cameraUpdate);

            // Rewrites the address text and uses the same address as the marker title shown in its
            // info window.
            textoEnderecoLocalizacao.setText(configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getAddress());
            mGoogleMap.addMarker(new MarkerOptions().position(localizacao).title("Endereço: " + configuracaoSuntechDTO.getVeiculoSuntechSelecionado().getAddress()));
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets viewSheet as the sheet content and wires its refresh button on each call, replacing the
     * earlier listener; pressing it starts a new request and closes the sheet.
     */
    private void carregarInformacoesAdicionais() {
        try {
            botaoAtualizarPosicaoSuntech.setOnClickListener(v -> {
                obterPosicaoVeiculo();
                bottomSheetDialog.dismiss();
            });
            bottomSheetDialog.setContentView(viewSheet);
            bottomSheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The relief card only toggles the layoutRelevo panel; the other cards change the map type
        // and hide that panel.
        try {
            int id = view.getId();
            if (cardViewRelevoSuntech.getId() == id) {
                if (layoutRelevo.getVisibility() == View.VISIBLE) {
                    layoutRelevo.setVisibility(View.GONE);
                } else {
                    layoutRelevo.setVisibility(View.VISIBLE);
                }
            } else if (cardViewMapa3dSuntech.getId() == id) {
                // The card held in cardViewMapa3dSuntech selects satellite imagery, and the one in
                // cardViewGpsSuntech selects terrain; these map calls throw if the map is not
                // ready yet, and the exception is caught below.
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                layoutRelevo.setVisibility(View.GONE);
            } else if (cardViewMapaPadraoSuntech.getId() == id) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                layoutRelevo.setVisibility(View.GONE);
            } else if (cardViewGpsSuntech.getId() == id) {
                mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                layoutRelevo.setVisibility(View.GONE);
            } else if (id == botaoAtualizarPosicaoSuntech.getId()) {
                obterPosicaoVeiculo();
                bottomSheetDialog.dismiss();
            } else if (id == botaoInformacoesSuntech.getId()) {
                // Dismisses first, so a sheet that is already open is closed before being shown
                // again with the same view.
                bottomSheetDialog.dismiss();
                carregarInformacoesAdicionais();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
