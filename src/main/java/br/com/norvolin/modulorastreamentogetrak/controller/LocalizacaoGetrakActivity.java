/*
 * Shows one vehicle's last reported position on a Google map, finding the vehicle by its plate.
 * onCreate reads the configuration, token and plate from the intent, builds RepositorioGetrak,
 * styles the toolbar, requests the map asynchronously and asks the repository for the vehicle
 * list. retornoIdVeiculo picks the id whose plate matches and requests positions.
 * retornoPosicaoVeiculo then picks the matching vehicle, parses its coordinates and hands them to
 * localizarVeiculo, which centers the map, looks up the address and places a marker. Both @Retorno
 * methods take event objects, and the activity is registered with BusProvider only from onResume
 * to onStop.
 */
package br.com.norvolin.modulorastreamentogetrak.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulorastreamentogetrak.R;
import br.com.norvolin.modulorastreamentogetrak.dto.ClasseVeiculoGetrak;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoVeiculoGetrak;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoVeiculoId;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;
import br.com.norvolin.modulorastreamentogetrak.repositorio.RepositorioGetrak;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocalizacaoGetrakActivity extends BaseActivity implements OnMapReadyCallback {

    private Toolbar toolbar_modal;
    private AppCompatTextView textActivityTitulo;
    private AppCompatButton botaoAtualizarPosicao;
    private ConfiguracaoGetrak configuracaoGetrak;
    private RepositorioGetrak repositorioGetrak;
    private AppCompatTextView textoEnderecoGetrak;
    /**
     * Kept between calls: a later response without the matching vehicle leaves the last
     * coordinates in place, and before any match they are 0.0.
     */
    private double _latitude, _longitude;
    private String placaSelecionada;
    private GoogleMap mGoogleMap;
    private LinearLayoutCompat linearToolbar;
    private List<ClasseVeiculoGetrak> listVeiculos;
    private String _tokenRetorno;
    /**
     * Set by retornoIdVeiculo and reused by every position refresh; it is null until a vehicle
     * with the selected plate is found.
     */
    private String id_veiculo;
    private String velocidade;
    private String hodometro;
    private String modelo;
    private String placa;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_localizacao_getrak);

            getWindow().setStatusBarColor(corPrimaria);

            configurarComponentesTela();

            configurarToolbar();

            configurarMapa();

            buscarIdVeiculo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            botaoAtualizarPosicao = findViewById(R.id.botaoAtualizarPosicao);
            // Created once and reused: buscarPosicaoNoMapa shows it and retornoPosicaoVeiculo
            // dismisses it.
            progressDialog = new ProgressDialog(LocalizacaoGetrakActivity.this, 0);

            Intent intent = getIntent();

            if (intent != null) {
                // If the configuracao extra is missing, the next line throws, the catch prints it
                // and repositorioGetrak stays null, so later requests only print exceptions too.
                configuracaoGetrak = (ConfiguracaoGetrak) intent.getSerializableExtra("configuracao");
                this.repositorioGetrak = new RepositorioGetrak(LocalizacaoGetrakActivity.this, configuracaoGetrak.getUrl(), configuracaoGetrak.getSistema());
                this._tokenRetorno = intent.getStringExtra("retornoToken");
                this.placaSelecionada = intent.getStringExtra("placaSelecionada");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarToolbar() {
        try {
            toolbar_modal = findViewById(R.id.toolbar_modal);
            textActivityTitulo = findViewById(R.id.text_title_activity_modal);
            textoEnderecoGetrak = findViewById(R.id.textoEnderecoGetrak);
            linearToolbar = findViewById(R.id.linearToolbarModal);

            toolbar_modal.setBackgroundColor(corPrimaria);
            linearToolbar.setBackgroundColor(corPrimaria);
            // botaoAtualizarPosicao is found in configurarComponentesTela, which must run first;
            // mutate gives this button its own drawable state so the tint does not reach other
            // views sharing that drawable.
            botaoAtualizarPosicao.getBackground().mutate().setTint(corPrimaria);

            textActivityTitulo.setText("Posição Veículo");
            setSupportActionBar(toolbar_modal);

            toolbar_modal.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar_modal.setNavigationOnClickListener(v -> {
                onBackPressed();
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Refreshes with the stored id_veiculo without looking it up again, so it depends on
     * retornoIdVeiculo having run.
     */
    public void botaoAtualizarPressionado(View view) {
        buscarPosicaoNoMapa();
    }


    private void configurarMapa() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapaRastreamento);
            // onMapReady is called later, so mGoogleMap stays null until the map is ready.
            mapFragment.getMapAsync(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            this.mGoogleMap = googleMap;

            this.mGoogleMap.setOnMapClickListener(latLng -> {
            });

            // Returning true consumes the tap, which skips the map's default of centering on the
            // marker and opening its info window; showInfoWindow opens the window again, so only
            // the centering is skipped.
            this.mGoogleMap.setOnMarkerClickListener(marker -> {
                marker.showInfoWindow();
                return true;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buscarIdVeiculo() {
        try {
            repositorioGetrak.obterIdVeiculo(_tokenRetorno, placaSelecionada, configuracaoGetrak.getSistema());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoIdVeiculo(EventoVeiculoId eventoVeiculoId) {
        try {
            if (eventoVeiculoId.mensagemErro == null) {
                // An empty result closes the screen; otherwise the array is parsed and searched
                // for the selected plate.
                if (eventoVeiculoId.retornoVeiculoID.size() != 0) {
                    listVeiculos = Arrays.asList(new Gson().fromJson(eventoVeiculoId.retornoVeiculoID, ClasseVeiculoGetrak[].class));
                    for (int i = 0; listVeiculos.size() > i; i++) {
                        // The first entry whose plate equals placaSelecionada wins; with no match,
                        // id_veiculo keeps its prior value (null on the first call) and the
                        // position is still requested.
                        if (listVeiculos.get(i).getPlaca().equals(placaSelecionada)) {
                            id_veiculo = listVeiculos.get(i).getId_veiculo();
                            break;
                        }
                    }
                    buscarPosicaoNoMapa();
                } else {
                    onBackPressed();
                    Toast.makeText(this, "Não foi possível buscar a posição do veiculo. Tente novamente.", Toast.LENGTH_SHORT).show();
                }
            } else {
                onBackPressed();
                Toast.makeText(this, "Falha ao buscar a posição do veiculo. Tente novamente. ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void buscarPosicaoNoMapa() {
        try {
            progressDialog.setMessage("Obtendo localização...");
            progressDialog.show();
            repositorioGetrak.obterPosicaoVeiculo(_tokenRetorno, id_veiculo, configuracaoGetrak.getSistema());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoPosicaoVeiculo(EventoVeiculoGetrak eventoVeiculoGetrak) {
        try {
            // Dismissed first, so the dialog closes on each branch below, including the error
            // ones.
            progressDialog.dismiss();
            if (eventoVeiculoGetrak.mensagemErro == null) {
                // The vehicles come from the response's veiculos array; when getAsJsonArray gives
                // null, the screen closes.
                JsonArray jsonArray = eventoVeiculoGetrak.retornoPosicaoMapa.getAsJsonArray("veiculos");
                if (jsonArray != null) {
                    listVeiculos = Arrays.asList(new Gson().fromJson(jsonArray, ClasseVeiculoGetrak[].class));
                    for (int i = 0; listVeiculos.size() > i; i++) {
                        if (listVeiculos.get(i).getId_veiculo().equals(id_veiculo)) {
                            // Double.parseDouble turns text such as "-23.5" into -23.5; a null or
                            // non-numeric value throws, and the catch below closes the screen with
                            // a toast.
                            _latitude = Double.parseDouble(listVeiculos.get(i).getLat());
                            _longitude = Double.parseDouble(listVeiculos.get(i).getLon());
                            velocidade = listVeiculos.get(i).getVelocidade();
                            hodometro = listVeiculos.get(i).getHodometro();
                            modelo = listVeiculos.get(i).getModelo();
                            placa = listVeiculos.get(i).getPlaca();
                            break;
                        }
                    }
                    localizarVeiculo(_latitude, _longitude);
                } else {
                    onBackPressed();
                    Toast.makeText(this, eventoVeiculoGetrak.mensagemErro, Toast.LENGTH_LONG).show();
                }
            } else {
                onBackPressed();
                Toast.makeText(this, eventoVeiculoGetrak.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception js) {
            onBackPressed();
            Toast.makeText(this, "Falha ao buscar a posição do veiculo. Tente novamente.", Toast.LENGTH_LONG).show();
        }
    }

    private void localizarVeiculo(double _latitude, double _longitude) {
        try {
            LatLng latLng = new LatLng(_latitude, _longitude);
            float zoom = 15;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            // If the map is not ready yet, mGoogleMap is null, this throws, and the outer catch
            // closes the screen with a toast.
            mGoogleMap.animateCamera(cameraUpdate);
            mGoogleMap.moveCamera(cameraUpdate);

            Geocoder gcd = new Geocoder(LocalizacaoGetrakActivity.this, Locale.getDefault());
            // The geocoder blocks on the network, so it runs off the main thread and the address
            // and marker are shown back on it. When it gives no address (an empty list, or it
            // throws with no network) the text is cleared and the marker is still shown.
            Localizacao.executor.execute(() -> {
                String endereco = "";
                try {
                    // Asks for at most one result; the format takes five parts of it, so parts A,
                    // B, C, D and E give "A, B - , C - D - E", and a missing part prints as null.
                    List<Address> addresses = gcd.getFromLocation(_latitude, _longitude, 1);
                    if (addresses != null && !addresses.isEmpty())
                        endereco = String.format("%s, %s - , %s - %s - %s", addresses.get(0).getThoroughfare(), addresses.get(0).getFeatureName(), addresses.get(0).getSubAdminArea(), addresses.get(0).getAdminArea(), addresses.get(0).getSubLocality());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A final copy, because the lambda below can only capture an effectively final
                // variable and endereco is reassigned.
                String enderecoEncontrado = endereco;
                runOnUiThread(() -> {
                    // The marker of the position shown before is taken off, so only the new one shows.
                    mGoogleMap.clear();
                    textoEnderecoGetrak.setText(enderecoEncontrado);
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_placemarker))
                            .snippet("Modelo: " + modelo).title("Velocidade: " + velocidade));
                });
            });
        } catch (Exception ex) {
            onBackPressed();
            Toast.makeText(this, "Não foi possível obter a localização do veículo.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration runs on each resume and is undone in onStop, so the activity is registered
        // only from onResume until the next onStop.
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
        // Every exit in this class goes through here, including the failure branches of the result
        // handlers and the toolbar's navigation icon.
        finish();
    }
}
