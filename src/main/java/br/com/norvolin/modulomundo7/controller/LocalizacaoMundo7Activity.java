/*
 * Shows a vehicle's last reported position on a map inside a modal screen. onCreate takes the
 * views from the layout, reads the serialized configuration and plate from the launching Intent,
 * asks for the map asynchronously and at once requests the vehicle position from the repository.
 * The reply comes back through retornoPosicaoVeiculo while the activity is registered on
 * BusProvider, between onResume and onStop. That method parses the first returned entry, logs it
 * and hands the coordinates to localizarVeiculo, which moves the camera, resolves an address off
 * the main thread and places one marker. mGoogleMap is set only in onMapReady, so the map has to
 * be ready before a reply is drawn.
 */
package br.com.norvolin.modulomundo7.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulomundo7.R;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.evento.EventoVeiculoMundo7;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.modulomundo7.repositorio.RepositorioMundo7;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

public class LocalizacaoMundo7Activity extends BaseActivity implements View.OnClickListener,
        OnMapReadyCallback {

    /**
     * Set only by onMapReady; every later map call goes through it.
     */
    private GoogleMap mGoogleMap;
    /**
     * Last coordinates parsed from a successful reply.
     */
    private double _latitude, _longitude;
    private ProgressDialog progressDialog;
    private AppCompatButton botaoAtualizarPosicao;
    private Globals globals;
    private AppCompatTextView textoEndereco;
    /**
     * Supplies the repository URL and the user and password sent with every position request.
     */
    private ConfiguracaoMundo7DTO configuracaoMundo7DTO;
    private RepositorioMundo7 repositorioMundo7;
    private String placaSelecionada;
    private AppCompatTextView text_title_activity_modal;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.layout_localizacao_mundo7);
            getWindow().setStatusBarColor(corPrimaria);
            capturarComponentesTela();
            configurarItensTela();
            carregarToolbar();
            configurarMapa();
            // The first request is sent right away; the progress dialog stays up until the reply
            // handler dismisses it.
            atualizarPosicao();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela()
    {
        try
        {
            textoEndereco = findViewById(R.id.textoEndereco);
            botaoAtualizarPosicao = findViewById(R.id.botaoAtualizarPosicao);
            toolbar = findViewById(R.id.toolbar_modal);
            text_title_activity_modal = findViewById(R.id.text_title_activity_modal);
            botaoAtualizarPosicao.setOnClickListener(this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void configurarItensTela()
    {
        try
        {
            progressDialog = new ProgressDialog(this, R.style.alertDialog);
            globals = new Globals(this);
            Intent intent = getIntent();
            // Without extras the configuration, repository and plate stay null, and later requests
            // have nothing to use.
            if (intent.getExtras() != null)
            {
                configuracaoMundo7DTO = (ConfiguracaoMundo7DTO) intent.getSerializableExtra("configuracoes");
                repositorioMundo7 = new RepositorioMundo7(this, configuracaoMundo7DTO.getUrl());
                placaSelecionada=intent.getStringExtra("placaSelecionada");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void carregarToolbar()
    {
        try
        {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            text_title_activity_modal.setText("Localização Veículo");
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onBackPressed();
                }
            });
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);
            // mutate gives this button its own drawable, so the tint does not spread to other
            // views that share the same background resource.
            botaoAtualizarPosicao.getBackground().mutate().setTint(corPrimaria);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Each call shows the dialog and asks the repository for the plate's position; the answer
     * arrives later as an EventoVeiculoMundo7.
     */
    private void atualizarPosicao()
    {
        try
        {
            progressDialog.setMessage("Atualizando posição....");
            progressDialog.show();
            repositorioMundo7.obterPosicaoVeiculo(configuracaoMundo7DTO.getUsuario(), configuracaoMundo7DTO.getSenha(), placaSelecionada);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Marked as the receiver of the repository's position reply.
     */
    @Retorno
    public void retornoPosicaoVeiculo(EventoVeiculoMundo7 eventoVeiculoMundo7)
    {
        try
        {
            // Dismissed before the status check, so the dialog closes on a failed reply as well.
            progressDialog.dismiss();
            // Only the exact status text "Sucess" is accepted; any other status leaves the map and
            // address unchanged.
            if (eventoVeiculoMundo7.retornoVeiculo.get("status").getAsString().equals("Sucess"))
            {
                Gson gson = new Gson();
                // Only the first element of the "msg" array is read, even when the array holds
                // more than one entry.
                ClasseVeiculoMundo7 item = gson.fromJson(eventoVeiculoMundo7.retornoVeiculo.get("msg").getAsJsonArray().get(0).getAsJsonObject(), ClasseVeiculoMundo7.class);
                // The coordinates arrive as text; a value that is not a number throws and the map
                // is not updated.
                _latitude = Double.parseDouble(item.getLatitude());
                _longitude = Double.parseDouble(item.getLongitude());

                // The log controller is initialized with this context before the consumption
                // record is written.
                ControladorLogs.Companion.inicializar(this);
                ControladorLogs.Companion.gravarConsumo(UrlConsumo.RastreamentoMundo7,item.toString());

                localizarVeiculo(_latitude, _longitude, item);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void localizarVeiculo(double latitude, double longitude, ClasseVeiculoMundo7 dadosVeiculo)
    {
        try
        {
            LatLng latLng = new LatLng(latitude, longitude);
            // Zoom level 15 centres the camera on the vehicle at street scale.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, 15);
            mGoogleMap.animateCamera(update);
            mGoogleMap.moveCamera(update);
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // The geocoder blocks on the network, so it runs off the main thread and the address
            // and marker are shown back on it; with no address the text is cleared, not kept.
            Localizacao.executor.execute(() -> {
                String endereco = "";
                try {
                    List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
                    if (address != null && !address.isEmpty())
                        endereco = address.get(0).getThoroughfare() + " , " + address.get(0).getFeatureName() + " , " + address.get(0).getSubAdminArea() + " - " + address.get(0).getAdminArea() + " - " + address.get(0).getSubLocality();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Copied into an effectively final variable so the UI-thread lambda can capture
                // it.
                String enderecoEncontrado = endereco;
                runOnUiThread(() -> {
                    // Clearing first keeps a single marker on the map after each refresh.
                    mGoogleMap.clear();
                    textoEndereco.setText(enderecoEncontrado);
                    // The marker's title holds the speed and its snippet holds the report date;
                    // both are shown in the info window.
                    mGoogleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.iconscar)).snippet("Data: " + dadosVeiculo.getData()).title("Velocidade: " + dadosVeiculo.getVelocidade()));
                });
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void configurarMapa()
    {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoM7);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(LocalizacaoMundo7Activity.this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.mGoogleMap = googleMap;
        // Map clicks are handled by an empty listener and do nothing.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
            }
        });

        this.mGoogleMap.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker)
            {
                marker.showInfoWindow();
                // Returning true consumes the click, so the map does not run its default marker
                // handling; the info window is opened explicitly instead.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Only the refresh button is handled; the toolbar's navigation click has its own listener.
        if (v.getId() == botaoAtualizarPosicao.getId())
        {
            progressDialog.setMessage("Atualizando posição....");
            progressDialog.show();
            atualizarPosicao();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closing just finishes the activity.
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering in onResume means replies that arrive while the screen is stopped are not
        // delivered here.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // desRegistrar takes no argument, so it is paired with the registration made in onResume.
        BusProvider.desRegistrar();
    }
}
