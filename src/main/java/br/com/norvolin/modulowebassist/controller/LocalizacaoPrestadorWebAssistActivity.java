/*
 * Shows a service provider's position on a Google map and lets the user refresh it. onCreate reads
 * the assistance DTO, the provider and the assistance code from intent extras and keeps the
 * provider's starting latitude and longitude as strings. It then builds a repository on the DTO's
 * link and sets up the toolbar, the refresh button and the map fragment. When the map is ready,
 * the first marker is drawn; each refresh sends login, password and code through the repository,
 * and retornoPosicaoPrestador takes the answer, replaces the stored provider and redraws. Every
 * method catches and prints its own exceptions, so a failure leaves the screen partly set up
 * instead of closing it.
 */
package br.com.norvolin.modulowebassist.controller;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.objetodominio.ClassePrestadorWebAssist;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.PosicaoPrestadorEventoWebAssist;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;

public class LocalizacaoPrestadorWebAssistActivity extends BaseActivity implements OnMapReadyCallback {

    private RepositorioWebAssist _repositorioWebAssist;
    private ClasseAssistenciaWebAssistDTO _classeAssistenciaWebAssistDTO;
    private ClassePrestadorWebAssist _prestador;
    private String codAssistencia;
    /**
     * Coordinates stay as strings until configuraMapaPosicaoPrestador parses them; they are set in
     * onCreate and replaced by each position answer.
     */
    private String latitudePrestador;
    private String longitudePrestador;

    /**
     * Null until onMapReady runs, so drawing is only possible after the async map load.
     */
    private GoogleMap mGoogleMap;
    private Toolbar toolbarActivityPrestador;
    private AppCompatTextView txtTituloActivity;
    private AppCompatButton btnAtualizarPosicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_assistencia24h_webassist_localizacao_prestador);
            getWindow().setStatusBarColor(corPrimaria);

            if(getIntent().hasExtra("assistenciaDTO")) {
                _classeAssistenciaWebAssistDTO = (ClasseAssistenciaWebAssistDTO) getIntent().getSerializableExtra("assistenciaDTO");
            }

            if(getIntent().hasExtra("Prestador")) {
                _prestador = (ClassePrestadorWebAssist) getIntent().getSerializableExtra("Prestador");
            }

            if(getIntent().hasExtra("codAssistencia")) {
                codAssistencia = getIntent().getStringExtra("codAssistencia");
            }

            // These must be set before the map loads, because onMapReady draws from these fields
            // rather than from the intent.
            latitudePrestador = _prestador.getPosicao().getLat();
            longitudePrestador = _prestador.getPosicao().getLng();

            _repositorioWebAssist = new RepositorioWebAssist(this, _classeAssistenciaWebAssistDTO.getLinkAssistencia24Horas());

            // Views must be looked up before configurarComponentesTela, which dereferences them.
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbarActivityPrestador = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);
            btnAtualizarPosicao = findViewById(R.id.btnAtualizarPosicao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbarActivityPrestador);
            toolbarActivityPrestador.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbarActivityPrestador.setNavigationOnClickListener((View view) -> {
                onBackPressed();
            });

            // Starts with the resource title; if any step of the association lookup throws, the
            // finally block still shows this default.
            String textoTitulo = this.getString(R.string.titulo_activity_assistencia24h);
            try {
                textoTitulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                txtTituloActivity.setText(textoTitulo);
            }

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbarActivityPrestador.setBackgroundColor(corPrimaria);

            // mutate() gives the button its own drawable state, so the tint does not spread to
            // other views sharing the same background.
            btnAtualizarPosicao.getBackground().mutate().setTint(corPrimaria);
            btnAtualizarPosicao.setOnClickListener(v -> {
                // codAssistencia stays null when the intent had no "codAssistencia" extra, so the
                // button then shows a toast instead of querying.
                if(codAssistencia != null){
                    atualizarPosicaoPrestador(codAssistencia);
                } else {
                    Toast.makeText(this, "Não foi possível obter o codigo da assistencia", Toast.LENGTH_SHORT).show();
                }
            });

            configurarMapa();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarMapa() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaPrestador);
            // getMapAsync returns at once; onMapReady is called later, once the map is available.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.mGoogleMap = googleMap;
            mGoogleMap.setOnMapClickListener((LatLng newLatLng) -> {
            });

            // Returning true consumes the click, which stops the map's default behaviour of moving
            // the camera to the marker; the info window is therefore opened here by hand.
            mGoogleMap.setOnMarkerClickListener((Marker marcador) -> {
                marcador.showInfoWindow();
                return true;
            });

            // The first draw uses the coordinates taken from the intent in onCreate.
            configuraMapaPosicaoPrestador(latitudePrestador, longitudePrestador);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both strings, adds a titled marker and animates the camera to zoom 15 on it; for
     * "-23.5" and "-46.6" the marker goes to (-23.5, -46.6). A non-numeric string throws
     * NumberFormatException, which is caught, so nothing is drawn.
     */
    public void configuraMapaPosicaoPrestador(String latitude, String longitude) {
        try {
            double latitude2 = Double.parseDouble(latitude);
            double longitude2 = Double.parseDouble(longitude);

            LatLng newLatLng = new LatLng(latitude2, longitude2);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(newLatLng, 15);
            MarkerOptions options = new MarkerOptions().position(newLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_prestador)).title("Posição prestador");
            mGoogleMap.addMarker(options);
            mGoogleMap.animateCamera(cameraUpdate);

            // The marker and camera move have already been applied; this check only decides
            // whether buildings are enabled, returning early when neither fine nor coarse location
            // has been granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleMap.setBuildingsEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void atualizarPosicaoPrestador(String codAssistencia) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("login", _classeAssistenciaWebAssistDTO.getLoginWebAssist());
            params.put("senha", _classeAssistenciaWebAssistDTO.getSenhaWebAssist());
            params.put("codAssistencia", codAssistencia);

            // The position is not handled here; it comes back through retornoPosicaoPrestador as a
            // PosicaoPrestadorEventoWebAssist.
            _repositorioWebAssist.consultarPosicaoPrestador(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoPosicaoPrestador(PosicaoPrestadorEventoWebAssist retornoPosicao) {
        try {
            // Gson's JsonObject.get returns null for an absent key, so a body with no "result"
            // falls to the alert with the event's own error message.
            JsonElement json = retornoPosicao.retornoPosicaoPrestador.get("result");
            if(json != null){
                // The stored provider and coordinates are replaced before codRetorno is checked,
                // so they change even when the answer is then shown as an error.
                _prestador = new Gson().fromJson(json, ClassePrestadorWebAssist.class);
                String mensagemErro = retornoPosicao.retornoPosicaoPrestador.get("mensagemErro").getAsString();
                int codRetorno = retornoPosicao.retornoPosicaoPrestador.get("codRetorno").getAsInt();

                latitudePrestador = _prestador.getPosicao().getLat();
                longitudePrestador = _prestador.getPosicao().getLng();

                // Only codRetorno 1 with an empty mensagemErro redraws; for example codRetorno 0
                // with "Not found" shows that message in an alert and leaves the map as it was.
                if(codRetorno == 1 && mensagemErro.isEmpty()) {
                    configuraMapaPosicaoPrestador(latitudePrestador, longitudePrestador);
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", mensagemErro, null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", retornoPosicao.mensagemErro, null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Registration starts in onResume and ends in onStop, so the @Retorno method only
            // listens while the screen is in that window.
            BusProvider.registrar(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
