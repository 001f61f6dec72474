/*
 * Finds and maps one vehicle's latest tracker position with two chained requests. onCreate starts
 * the map and asks RepositorioPower for the vehicle matching the plate. retornoIdVeiculo takes the
 * first match's id and asks for its last position, and retornoUltimaPosicao stores that position
 * and writes the text. The map and the position arrive independently, so both onMapReady and
 * retornoUltimaPosicao call mostrarPosicao, which draws only once both are present.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.dto.ClassePowerDadosPosicoes;
import br.com.norvolin.modulopowerv2.dto.DadosVeiculoPower;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoPosicoesHistorico;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.modulopowerv2.repositorio.RepositorioPower;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

/**
 * Shows the selected vehicle's last position on the map: the plate is looked up in the tracker,
 * then its last position is asked for with the token of PrincipalPowerActivity's login.
 */
public class LocalizacaoPowerActivity extends BaseActivity implements OnMapReadyCallback {

    private ConfiguracaoPower configuracaoPower;
    private AutenticacaoLoginPower autenticacaoLoginPower;
    private String placaSelecionada, modeloVeiculo;
    private RepositorioPower repositorioPower;
    private GoogleMap googleMap;
    /**
     * Null until retornoUltimaPosicao parses an answer; mostrarPosicao checks it together with
     * googleMap.
     */
    private ClassePowerDadosPosicoes ultimaPosicao;
    private AppCompatTextView textoPosicao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao_power);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            configuracaoPower = (ConfiguracaoPower) getIntent().getSerializableExtra("configuracaoPower");
            autenticacaoLoginPower = (AutenticacaoLoginPower) getIntent().getSerializableExtra("autenticacaoLoginPower");
            placaSelecionada = getIntent().getStringExtra("placaSelecionada");
            modeloVeiculo = getIntent().getStringExtra("modeloVeiculo");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> finish());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(placaSelecionada);
            textoPosicao = findViewById(R.id.textoPosicaoPower);

            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapaLocalizacaoPower)).getMapAsync(this);
            // The Power base URL comes from the association's configuration, not from app
            // resources.
            repositorioPower = new RepositorioPower(this, configuracaoPower.getUrlPower());
            // Hidden again by retornoIdVeiculo, which shows it once more for the second request.
            mostrarProgress(R.id.progressViewPadrao);
            // Sends the login token from the extras. The plate is resolved to the tracker's id
            // first because obterUltimaPosicao takes that id.
            repositorioPower.obterIdVeiculoSelecionado(autenticacaoLoginPower.getToken(), placaSelecionada);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answer to the plate lookup. It checks, in order, for a transport error, a false success flag
     * with its msg, and an empty aData before using the result.
     */
    @Retorno
    public void retornoIdVeiculo(EventoIdVeiculo eventoIdVeiculo) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            if (eventoIdVeiculo.mensagemErro != null) {
                Toast.makeText(this, eventoIdVeiculo.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (!eventoIdVeiculo.retornoIdVeiculo.get("success").getAsBoolean()) {
                Toast.makeText(this, eventoIdVeiculo.retornoIdVeiculo.get("msg").getAsString(), Toast.LENGTH_LONG).show();
            } else if (eventoIdVeiculo.retornoIdVeiculo.getAsJsonArray("aData").size() == 0) {
                Toast.makeText(this, "Veículo não encontrado no rastreador.", Toast.LENGTH_LONG).show();
            } else {
                // When the plate returns several vehicles, only the first entry in aData is used.
                DadosVeiculoPower veiculo = new Gson().fromJson(eventoIdVeiculo.retornoIdVeiculo.getAsJsonArray("aData").get(0), DadosVeiculoPower.class);
                mostrarProgress(R.id.progressViewPadrao);
                repositorioPower.obterUltimaPosicao(autenticacaoLoginPower.getToken(), veiculo.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoUltimaPosicao(EventoPosicoesHistorico eventoPosicoes) {
        try {
            esconderProgress(R.id.progressViewPadrao);
            if (eventoPosicoes.mensagemErro != null) {
                Toast.makeText(this, eventoPosicoes.mensagemErro, Toast.LENGTH_LONG).show();
                return;
            }
            JsonArray aData = eventoPosicoes.retornoPosicoes.getAsJsonArray("aData");
            // A false success flag, a missing aData and an empty one all get the same message.
            if (!eventoPosicoes.retornoPosicoes.get("success").getAsBoolean() || aData == null || aData.size() == 0) {
                Toast.makeText(this, "Nenhuma posição recebida deste veículo.", Toast.LENGTH_LONG).show();
                return;
            }
            ultimaPosicao = new Gson().fromJson(aData.get(0), ClassePowerDadosPosicoes.class);
            // Two lines: the nearest address, then time and speed, such as "<address>\n<dh_gps> -
            // 60 km/h".
            textoPosicao.setText(String.format("%s\n%s - %s km/h", ultimaPosicao.getEndereco_proximo(), ultimaPosicao.getDh_gps(), ultimaPosicao.getVelocidade()));
            mostrarPosicao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // May run before or after the position arrives; storing the map first lets mostrarPosicao
        // draw in either order.
        this.googleMap = googleMap;
        mostrarPosicao();
    }

    // Draws once both the map and the position have arrived, whichever comes last.
    private void mostrarPosicao() {
        if (googleMap == null || ultimaPosicao == null) return;
        // Coordinates arrive as text and go through Double.parseDouble, so they must use a dot as
        // the decimal separator.
        LatLng localizacao = new LatLng(Double.parseDouble(ultimaPosicao.getLatitude()), Double.parseDouble(ultimaPosicao.getLongitude()));
        // Clearing first leaves a single marker if the position is drawn again.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions()
                .position(localizacao)
                .title(placaSelecionada + " " + modeloVeiculo)
                .snippet("Data: " + ultimaPosicao.getDh_gps())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icone_pointlocation)));
        // Zoom 15 centers the camera on the marker at street scale.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localizacao, 15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with desRegistrar in onStop; the @Retorno methods above take the events for this
        // screen's requests.
        BusProvider.registrar(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }
}
