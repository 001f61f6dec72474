/*
 * One Robolectric test of the Power location screen, opened from the vehicle list of the Power
 * home. It taps the first vehicle, takes the intent the home queued and starts the location screen
 * with it. It then checks the single marker, the camera and the position text for that vehicle.
 */
package br.com.norvolin.modulopowerv2;

import static br.com.norvolin.modulopowerv2.CenarioPower.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.norvolin.Substituto;
import br.com.norvolin.modulopowerv2.controller.LocalizacaoPowerActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalizacaoPowerActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioPower.encerrar();
    }

    @Test
    public void mostraAUltimaPosicaoDoVeiculoEscolhidoNoMapa() {
        ActivityController<PrincipalPowerActivity> principal = CenarioPower.abrirPrincipal(CenarioPower.semear(URL, "power@2024", "ABC1D23", "HMG4E56"));
        // A GONE progress view means the list has loaded, so the tap below finds a bound row.
        Substituto.aguardar(() -> principal.get().findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE);
        CenarioPower.item(principal.get().findViewById(R.id.recycleListaVeiculosPower), 0).performClick();
        Intent intent = CenarioPower.proxima(principal.get());
        // The home is paused and stopped before the location screen starts, as it would be when
        // leaving it.
        principal.pause().stop();

        LocalizacaoPowerActivity tela = CenarioPower.abrir(LocalizacaoPowerActivity.class, intent).get();
        GoogleMap mapa = CenarioPower.mapa(tela, R.id.mapaLocalizacaoPower);
        // The marker arrives after the asynchronous position request, so the test waits for it.
        Substituto.aguardar(() -> mapa.getMarcadores().size() == 1);

        Marker marcador = mapa.getMarcadores().get(0);
        assertEquals(-19.8950, marcador.getPosition().latitude, 1e-6);
        assertEquals(-43.9270, marcador.getPosition().longitude, 1e-6);
        // The title joins the plate and the model. The model, "Modelo ABC1D23", reaches the screen
        // through the intent extra modeloVeiculo.
        assertEquals("ABC1D23 Modelo ABC1D23", marcador.getTitle());
        assertEquals(-19.8950, mapa.getCameraPosition().target.latitude, 1e-6);
        String texto = ((TextView) tela.findViewById(R.id.textoPosicaoPower)).getText().toString();
        // The text holds the address and a "time - speed" line for the latest position.
        assertTrue(texto, texto.contains("Av. Cristiano Machado") && texto.contains("2024-05-11 10:05:00 - 52 km/h"));
    }
}
