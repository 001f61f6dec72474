/*
 * Checks that each way of leaving PopUpActivity (closing, declining and accepting) ends the screen
 * and is reported to ApiConteudoAssociacao. Setup sets the association and logs in before each
 * test. popUpDaHome opens PrincipalActivity and follows it to the pop-up, and ultimoAcesso reads
 * the latest entry of acessosPopUp() to check the Aceito and Negado flags.
 */
package br.com.norvolin.moduloassociacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.seguir;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.moduloassociacao.controllers.PopUpActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.servidor.ApiConteudoAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PopUpActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
        associacao(a -> { });
        logado();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    // The pop-up as the home opens it.
    private static PopUpActivity popUpDaHome() {
        return seguir(abrir(PrincipalActivity.class), PopUpActivity.class);
    }

    private static JsonObject ultimoAcesso() {
        List<JsonObject> acessos = ServidorSubstituto.api(ApiConteudoAssociacao.class).acessosPopUp();
        // Takes the last entry, so each check reads the report of the action just taken; an empty
        // list would throw here.
        return acessos.get(acessos.size() - 1);
    }

    @Test
    public void fecharNegarEAceitarFicamRegistrados() {
        PopUpActivity fechado = popUpDaHome();
        fechado.findViewById(R.id.imageFecharModal).performClick();
        // Waits for the screen to be finishing before reading its result and the report.
        Substituto.aguardar(fechado::isFinishing);
        // Closing gives RESULT_CANCELED and reports neither accepted nor declined, with pop-up id
        // 11 and the associate's CPF.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fechado).getResultCode());
        assertEquals(11, ultimoAcesso().get("Id_PopUp").getAsInt());
        assertEquals("52998224725", ultimoAcesso().get("CpfAssociado").getAsString());
        assertFalse(ultimoAcesso().get("Aceito").getAsBoolean());
        assertFalse(ultimoAcesso().get("Negado").getAsBoolean());

        // The same intent reopens the pop-up without going through the home again.
        PopUpActivity negado = abrir(fechado.getIntent());
        negado.findViewById(R.id.textViewNaoMostrarNovamentePopUp).performClick();
        Substituto.aguardar(negado::isFinishing);
        // The "don't show again" text reports Negado as true.
        assertTrue(ultimoAcesso().get("Negado").getAsBoolean());

        // The next one, shown every time, offers no "don't show again"; accepted without a target it just closes.
        CenarioInicio.encerrar();
        // After encerrar, a fresh home is opened and followed to its pop-up.
        PopUpActivity seguinte = popUpDaHome();
        assertEquals(View.GONE, seguinte.findViewById(R.id.textViewNaoMostrarNovamentePopUp).getVisibility());
        seguinte.findViewById(R.id.botaoAceitarPopUp).performClick();
        Substituto.aguardar(seguinte::isFinishing);
        assertNull(shadowOf(seguinte).getResultIntent());
        assertTrue(ultimoAcesso().get("Aceito").getAsBoolean());
        // Accepting reports Aceito true and Negado false.
        assertFalse(ultimoAcesso().get("Negado").getAsBoolean());
    }
}
