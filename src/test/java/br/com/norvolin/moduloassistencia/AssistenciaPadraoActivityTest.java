/*
 * Drives the standard assistance screen that Controlador.moduloAssistencia() opens for a logged-in
 * associate, and checks what it shows and launches. Each call button goes through a confirmation
 * dialog before an ACTION_DIAL intent, while the WhatsApp button opens its link directly. Opening
 * the screen also leaves an access entry with Modulo AssistenciaPadrao.
 */
package br.com.norvolin.moduloassistencia;

import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.confirmar;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.moduloassistencia.controller.AssistenciaPadraoActivity;
import br.com.norvolin.moduloassistencia24hprovisorio.R;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class AssistenciaPadraoActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    @Test
    public void telefonesDaAssociacaoLigamEWhatsAppAbreAConversa() {
        // The stand-in's association has the standard assistance.
        associacao(a -> { });
        logado();
        AssistenciaPadraoActivity tela = abrir(new Controlador(contexto()).moduloAssistencia());

        assertEquals("Assistência 24h", texto(tela, R.id.text_title_activity_modal));
        assertEquals("08007771234", texto(tela, R.id.textoPrimeiroTelefoneAssistencia));
        assertEquals("3133335555", texto(tela, R.id.textoSegundoTelefoneAssistencia));
        // With two numbers shown, the third row must be GONE; INVISIBLE would fail this check.
        assertEquals(View.GONE, tela.findViewById(R.id.constraintTerceiroCampoTelefone).getVisibility());

        tela.findViewById(R.id.linearLayoutSegundoBotaoLigar).performClick();
        // The dial intent is started only after confirmar accepts the dialog showing the number;
        // getNextStartedActivity then returns it.
        confirmar("3133335555");
        Intent ligacao = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligacao.getAction());
        assertEquals("tel:3133335555", ligacao.getDataString());

        tela.findViewById(R.id.linearLayoutBotaoWhatsApp).performClick();
        // No confirmation here: the full number with a leading + goes straight into the link.
        assertEquals("https://api.whatsapp.com/send?phone=+5531988887777", shadowOf(tela).getNextStartedActivity().getDataString());

        tela.findViewById(R.id.linearLayoutRodapeAssistencia).performClick();
        // The footer dials 193 after its own confirmation.
        confirmar("193");
        assertEquals("tel:193", shadowOf(tela).getNextStartedActivity().getDataString());

        ApiAssociacao api = ServidorSubstituto.api(ApiAssociacao.class);
        // Searches all access entries for Modulo AssistenciaPadrao instead of indexing, so other
        // entries in the list do not affect the check.
        Substituto.aguardar(() -> api.acessos().stream().anyMatch(a -> a.get("Modulo").getAsString().equals("AssistenciaPadrao")));
    }
}
