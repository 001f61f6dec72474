/*
 * Runs the AID assistance flow: pick a vehicle on PrincipalAidActivity, answer the
 * CheckListAidActivity questions, confirm on ConfirmacaoAidActivity, then check the request ApiAid
 * received. abrirAid sets the association's assistance module to AID with a given password before
 * logging in. That lets the second test pass a password the AID side refuses. seguir yields the
 * next screen of the given class from the current one.
 */
package br.com.norvolin.moduloassistenciaaid;

import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.confirmar;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.modulo;
import static br.com.norvolin.CenarioInicio.seguir;
import static br.com.norvolin.CenarioInicio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.moduloassistenciaaid.controller.CheckListAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.ConfirmacaoAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.R;
import br.com.norvolin.servidor.ApiAid;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalAidActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    // The association's assistance is AID; Controlador.moduloAssistencia() opens it.
    private PrincipalAidActivity abrirAid(String senha) {
        associacao(a -> { });
        // The password is the only argument that varies: aid-segredo lets the vehicle proceed,
        // while senha-errada leads to the invalid-credentials dialog.
        modulo("MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_AID", "http://localhost:18080/aid/", senha, "INT-101");
        logado();
        return abrir(new Controlador(contexto()).moduloAssistencia());
    }

    /**
     * Answers the current question: selects the spinner entry, calls its item-selected listener
     * directly so the screen sees the choice, fills the observation only when one is given, and
     * presses next.
     */
    private void responder(CheckListAidActivity tela, int opcao, String observacao) {
        Spinner respostas = tela.findViewById(R.id.spinnerRespostaBoleana);
        respostas.setSelection(opcao);
        respostas.getOnItemSelectedListener().onItemSelected(respostas, null, opcao, opcao);
        if (observacao != null) ((EditText) tela.findViewById(R.id.editRespostaDescritiva)).setText(observacao);
        tela.findViewById(R.id.botaoProximaPergunta).performClick();
    }

    @Test
    public void pedidoAidRespondeOChecklistDoVeiculoEVoltaComProtocolo() {
        PrincipalAidActivity principal = abrirAid("aid-segredo");
        ((ListView) principal.findViewById(R.id.listaVeiculosAid)).performItemClick(null, 0, 0);
        CheckListAidActivity checklist = seguir(principal, CheckListAidActivity.class);

        assertEquals("O veículo dá partida?", texto(checklist, R.id.textoPergunta));
        // Option 2 on the first question moves on with no observation required.
        responder(checklist, 2, null);
        assertEquals("Há pessoas feridas?", texto(checklist, R.id.textoPergunta));
        // "Sim" asks for an observation: without it the question stays.
        responder(checklist, 2, "");
        assertEquals("Favor preencher corretamente a resposta!", ShadowToast.getTextOfLatestToast());
        responder(checklist, 2, "Motorista com corte na mão");
        assertEquals("Qual o problema?", texto(checklist, R.id.textoPergunta));
        // Option 1 on the last question ends the checklist and opens the confirmation screen.
        responder(checklist, 1, null);

        ConfirmacaoAidActivity confirmacao = seguir(checklist, ConfirmacaoAidActivity.class);
        assertEquals("ABC1D23 / ONIX 1.0", texto(confirmacao, R.id.textoVeiculoAid));
        confirmacao.findViewById(R.id.botaoConfirmarAid).performClick();
        confirmar("Protocolo: AID000001");
        assertTrue(confirmacao.isFinishing());
        // Result code 1 is what the confirmation returns to its caller after the protocol dialog
        // is accepted.
        assertEquals(1, shadowOf(confirmacao).getResultCode());

        JsonObject enviado = ServidorSubstituto.api(ApiAid.class).atendimentos().get(0);
        assertEquals("9BGKS48V0KG000001", enviado.get("chassi").getAsString());
        // Answers are keyed by question position as strings: "2" is the injured-people question,
        // whose chosen answer has id 122 and carries the typed observation.
        JsonObject feridos = enviado.getAsJsonObject("checklist").getAsJsonObject("2").getAsJsonObject("resposta");
        assertEquals(122, feridos.get("id").getAsInt());
        assertEquals("Motorista com corte na mão", feridos.get("observacao").getAsString());
    }

    @Test
    public void senhaRecusadaPeloAidNaoAbreOChecklist() {
        PrincipalAidActivity principal = abrirAid("senha-errada");
        ((ListView) principal.findViewById(R.id.listaVeiculosAid)).performItemClick(null, 1, 1);
        // With the refused password, dialogo expects the error text and no checklist is started.
        dialogo("Interveniente ou senha inválidos.");
        assertNull(shadowOf(principal).getNextStartedActivity());
    }
}
