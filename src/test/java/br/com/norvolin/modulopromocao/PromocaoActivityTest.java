/*
 * Robolectric tests for the promotion form, run against the substitute server with the association
 * and a logged-in associate in place. Each test opens PromocaoActivity without extras, types an
 * e-mail and an answer, and taps the participate button. The first test checks the fields
 * prefilled from the associate and the JSON the server receives: the answer, association code 101,
 * the sender and the copy address. The second test checks the local toasts for empty fields and
 * the server's refusal of an invalid e-mail and of a repeated participation. Only one
 * participation ends up recorded.
 */
package br.com.norvolin.modulopromocao;

import static br.com.norvolin.CenarioInicio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulopromocao.controller.PromocaoActivity;
import br.com.norvolin.servidor.ApiPromocao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PromocaoActivityTest {

    @Before
    public void iniciar() {
        // The substitute server is started before the scenario is loaded, and it is paired with
        // parar in @After.
        Substituto.iniciar();
        // The association's data and the associate logged in, as the splash and the login keep them.
        CenarioInicio.associacao(associacao -> { });
        CenarioInicio.logado();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    /** Controlador opens it with no extras. */
    private static PromocaoActivity abrir() {
        // setup() runs the whole start-up lifecycle, so the prefilled fields can be read as soon
        // as the activity is returned.
        return Robolectric.buildActivity(PromocaoActivity.class).setup().get();
    }

    private static void participar(PromocaoActivity tela, String email, String resposta) {
        ((EditText) tela.findViewById(R.id.editTextEmailPromocao)).setText(email);
        ((EditText) tela.findViewById(R.id.textViewRespostaPromocao)).setText(resposta);
        tela.findViewById(R.id.botaoParticiparDaPromocao).performClick();
    }

    @Test
    public void aParticipacaoEEnviadaComOsDadosDoAssociado() {
        PromocaoActivity tela = abrir();
        assertEquals("Promoção", texto(tela, R.id.text_title_activity_modal));
        // The name and street values end with a trailing space, as the screen renders them.
        assertEquals("Maria Da Silva ", texto(tela, R.id.textViewNomePromocao));
        assertEquals("maria@exemplo.com.br", texto(tela, R.id.editTextEmailPromocao));
        assertEquals("Avenida Afonso Pena ", texto(tela, R.id.textViewLogradouroPromocao));

        participar(tela, "maria@exemplo.com.br", "Pelo atendimento rápido.");
        // Sending happens asynchronously. The test waits for the screen to finish before reading
        // the toast or the server's record.
        Substituto.aguardar(tela::isFinishing);
        assertEquals("Solicitaçao enviada com sucesso!", ShadowToast.getTextOfLatestToast());
        // participacoes is the list of request bodies the substitute API recorded. Each body wraps
        // the form under "Promocao" and carries the sender and copy addresses at the top level.
        List<JsonObject> enviadas = ServidorSubstituto.api(ApiPromocao.class).participacoes();
        assertEquals(1, enviadas.size());
        JsonObject promocao = enviadas.get(0).getAsJsonObject("Promocao");
        assertEquals("Pelo atendimento rápido.", promocao.get("Resposta").getAsString());
        assertEquals(101, promocao.get("CodigoAssociacao").getAsInt());
        assertEquals("promocao@norvolin.com.br", enviadas.get(0).get("Remetente").getAsString());
        assertEquals("contato@norvolin.com.br", enviadas.get(0).getAsJsonArray("Copias").get(0).getAsString());
    }

    @Test
    public void oFormularioPedeEmailERespostaEAApiRecusaEmailInvalidoOuRepeticao() {
        PromocaoActivity tela = abrir();
        // An empty e-mail and an empty answer are each rejected with their own toast, and the
        // screen stays open.
        participar(tela, "", "Pelo preço.");
        assertEquals("Favor informar o e-mail.", ShadowToast.getTextOfLatestToast());
        participar(tela, "maria@exemplo.com.br", "");
        assertEquals("Favor informar campo resposta.", ShadowToast.getTextOfLatestToast());

        // "maria@exemplo" gets past the local check and is refused by the API. The wait is on the
        // toast because the reply arrives asynchronously.
        participar(tela, "maria@exemplo", "Pelo preço.");
        Substituto.aguardar(() -> "E-mail inválido.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tela.isFinishing());

        participar(tela, "maria@exemplo.com.br", "Pelo preço.");
        Substituto.aguardar(tela::isFinishing);
        // A second screen instance sends the same e-mail. The API refuses it as a repeat, and that
        // screen stays open.
        PromocaoActivity outraVez = abrir();
        participar(outraVez, "maria@exemplo.com.br", "De novo.");
        Substituto.aguardar(() -> "Você já está participando desta promoção.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(outraVez.isFinishing());
        // Only the accepted "Pelo preço." answer is stored. The invalid e-mail and the repeat
        // leave nothing behind, so the count stays at 1.
        assertEquals(1, ServidorSubstituto.api(ApiPromocao.class).participacoes().size());
        assertTrue(ServidorSubstituto.api(ApiPromocao.class).participacoes().get(0).toString().contains("Pelo preço."));
    }
}
