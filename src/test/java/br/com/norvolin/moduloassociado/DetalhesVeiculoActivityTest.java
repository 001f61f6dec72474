/*
 * Drives the vehicle detail screen under Robolectric. The screen is started with a vehicle
 * serialized as JSON under the "veiculo" extra. The test checks that the plate, model and chassis
 * reach their text views, and that the assistance button closes the screen with result code 30.
 * The extra has to be on the Intent before setup(), because the activity is created from that
 * Intent.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.moduloassociado.controllers.DetalhesVeiculoActivity;

@RunWith(RobolectricTestRunner.class)
public class DetalhesVeiculoActivityTest {

    @Test
    public void mostraOVeiculoEPedeAssistenciaComOResultado30() {
        // As the home puts it: the vehicle as Gson JSON.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalhesVeiculoActivity.class)
                .putExtra("veiculo", "{\"Id_Veiculo\":\"7001\",\"Placa\":\"ABC1D23\",\"Modelo\":\"ONIX 1.0\",\"Chassi\":\"9BGKS48V0KG000001\",\"Situacao\":\"ATIVO\"}");
        // setup() runs create, start and resume, so the text views are already filled from the
        // extra when findViewById is called.
        DetalhesVeiculoActivity tela = Robolectric.buildActivity(DetalhesVeiculoActivity.class, intent).setup().get();

        assertEquals("ABC1D23", ((TextView) tela.findViewById(R.id.textoPlacaVeiculo)).getText().toString());
        assertEquals("ONIX 1.0", ((TextView) tela.findViewById(R.id.textoModeloVeiculo)).getText().toString());
        assertEquals("9BGKS48V0KG000001", ((TextView) tela.findViewById(R.id.textoChassiVeiculo)).getText().toString());

        tela.findViewById(R.id.botaoSolicitarAssistencia).performClick();

        // Two checks are needed here: isFinishing shows the click closed the screen rather than
        // starting another one, and the shadow's result code shows that 30 was set before
        // finishing.
        assertTrue(tela.isFinishing());
        assertEquals(30, shadowOf(tela).getResultCode());
    }
}
