/*
 * Runs the MCK assistance flow through the vehicle list, contact data, origin and destination,
 * cause and confirmation, ending on the history list. Along the way it checks the screens'
 * validation messages and the request ApiMck received. abrirMck sets the association's assistance
 * to MCK with a token before logging in; the third test passes a token the MCK side refuses. After
 * a request, the consumption entry sent to ApiAssociacao must mention the new protocol.
 */
package br.com.norvolin.moduloassistenciamck;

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

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonArray;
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
import br.com.norvolin.moduloassistenciamck.controller.CausaMCKActivity;
import br.com.norvolin.moduloassistenciamck.controller.ConfirmacaoMCKActivity;
import br.com.norvolin.moduloassistenciamck.controller.DadosUsuarioMCKActivity;
import br.com.norvolin.moduloassistenciamck.controller.DetalhesHistoricoMCKActivity;
import br.com.norvolin.moduloassistenciamck.controller.LocalizacaoMCKActivity;
import br.com.norvolin.moduloassistenciamck.controller.PrincipalMCKActivity;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ApiMck;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalMCKActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    // The association's assistance is MCK; Controlador.moduloAssistencia() opens it.
    private PrincipalMCKActivity abrirMck(String token) {
        associacao(a -> { });
        modulo("MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_MCK", "http://localhost:18080/mck/", token, "12345678000195");
        logado();
        return abrir(new Controlador(contexto()).moduloAssistencia());
    }

    /**
     * Looks the field up inside the given view rather than the activity, because the origin and
     * destination blocks reuse the same ids (editEnderecoMCK, editCidadeMCK).
     */
    private static void escrever(View tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    @Test
    public void pedidoMckDoVeiculoEnviadoApareceNoHistorico() {
        PrincipalMCKActivity principal = abrirMck("mck-token-101");
        ((ListView) principal.findViewById(R.id.listaVeiculosMCK)).performItemClick(null, 0, 0);
        DadosUsuarioMCKActivity dados = seguir(principal, DadosUsuarioMCKActivity.class);
        // The contact screen starts filled from the logged-in associate's name and mobile,
        // formatted as (31)98765-4321.
        assertEquals("MARIA DA SILVA", texto(dados, R.id.editTextNomeMCK));
        assertEquals("(31)98765-4321", texto(dados, R.id.editTextTelefoneMCK));
        // Four digits fail the phone check; the eleven digits typed next pass and later appear as
        // (31)91234-5678.
        escrever(dados.getWindow().getDecorView(), R.id.editTextTelefoneMCK, "3198");
        dados.findViewById(R.id.botaoProximoInformacaoContatoMCK).performClick();
        assertEquals("Campo telefone inválido", ShadowToast.getTextOfLatestToast());
        escrever(dados.getWindow().getDecorView(), R.id.editTextTelefoneMCK, "31912345678");
        dados.findViewById(R.id.botaoProximoInformacaoContatoMCK).performClick();

        LocalizacaoMCKActivity localizacao = seguir(dados, LocalizacaoMCKActivity.class);
        // Next with nothing typed shows the origin message; afterwards only the destination
        // address is filled, with no destination city.
        localizacao.findViewById(R.id.botaoProximoLocalizacaoMCK).performClick();
        assertEquals("Informe o endereço e a cidade de origem.", ShadowToast.getTextOfLatestToast());
        View origem = localizacao.findViewById(R.id.enderecoOrigemMCK);
        escrever(origem, R.id.editEnderecoMCK, "Avenida Afonso Pena");
        escrever(origem, R.id.editCidadeMCK, "Belo Horizonte");
        escrever(localizacao.findViewById(R.id.enderecoDestinoMCK), R.id.editEnderecoMCK, "Rua da Oficina");
        localizacao.findViewById(R.id.botaoProximoLocalizacaoMCK).performClick();

        CausaMCKActivity causa = seguir(localizacao, CausaMCKActivity.class);
        RadioGroup causas = causa.findViewById(R.id.radioCausasMCK);
        // The test waits for the three cause buttons to exist before clicking the first.
        Substituto.aguardar(() -> causas.getChildCount() == 3);
        causas.getChildAt(0).performClick();
        ((SwitchCompat) ((android.view.ViewGroup) causa.findViewById(R.id.linearPerguntasMCK)).getChildAt(1)).setChecked(true);
        escrever(causa.getWindow().getDecorView(), R.id.editQuantidadePessoasMCK, "2");
        causa.findViewById(R.id.botaoProximoCausaMCK).performClick();

        ConfirmacaoMCKActivity confirmacao = seguir(causa, ConfirmacaoMCKActivity.class);
        // The summary joins the name and the new phone with " / ", and the first cause reads Pane
        // mecânica.
        assertEquals("MARIA DA SILVA / (31)91234-5678", texto(confirmacao, R.id.textViewDadosSolicitanteMCK));
        assertEquals("Pane mecânica", texto(confirmacao, R.id.textViewDadosCausaMCK));
        confirmacao.findViewById(R.id.botaoConfirmarSolicitacaoMCK).performClick();
        // Two dialogs in turn: the confirmation question, then the protocol returned for the
        // request.
        confirmar("Deseja confirmar a solicitação?");
        confirmar("Atendimento MCK000001 registrado.");

        DetalhesHistoricoMCKActivity historico = seguir(confirmacao, DetalhesHistoricoMCKActivity.class);
        ListView lista = historico.findViewById(R.id.listaHistoricoMCK);
        // The history holds two entries; the new one is at index 1, and its text starts with
        // protocol, cause and status on two lines.
        assertEquals(2, lista.getAdapter().getCount());
        assertTrue(lista.getAdapter().getItem(1).toString().startsWith("Protocolo MCK000001\nPane mecânica - AGUARDANDO PRESTADOR"));
        historico.onBackPressed();
        // Back from the history returns result code 1 to the caller.
        assertEquals(1, shadowOf(historico).getResultCode());

        // Index 1 of atendimentos() is read, the same position the new request has in the history.
        JsonObject enviado = ServidorSubstituto.api(ApiMck.class).atendimentos().get(1).getAsJsonObject();
        assertEquals(2, enviado.get("quantidadePessoaNoVeiculo").getAsInt());
        JsonArray respostas = enviado.getAsJsonArray("respostas");
        assertTrue(respostas.get(1).getAsJsonObject().get("resposta").getAsBoolean());
        ApiAssociacao associacao = ServidorSubstituto.api(ApiAssociacao.class);
        // The consumption logged for the association carries the protocol inside its
        // JsonParametros string.
        Substituto.aguardar(() -> associacao.consumos().stream().anyMatch(c -> c.get("JsonParametros").getAsString().contains("MCK000001")));
    }

    @Test
    public void associadoSemDddFixoTemOCelularPreenchidoENumeroIncompletoRecusado() {
        PrincipalMCKActivity principal = abrirMck("mck-token-101");
        // A mobile DDD but no landline DDD, as the stand-in's other associates have.
        logado(l -> l.getAsJsonObject("Associado").remove("Ddd"));
        ((ListView) principal.findViewById(R.id.listaVeiculosMCK)).performItemClick(null, 0, 0);
        // Opened after the login lost Associado.Ddd, the contact screen still fills the mobile
        // number.
        DadosUsuarioMCKActivity dados = seguir(principal, DadosUsuarioMCKActivity.class);
        assertEquals("(31)98765-4321", texto(dados, R.id.editTextTelefoneMCK));
        // One digit short: "(31)98765-43" is 12 characters.
        escrever(dados.getWindow().getDecorView(), R.id.editTextTelefoneMCK, "319876543");
        dados.findViewById(R.id.botaoProximoInformacaoContatoMCK).performClick();
        // The short number gets the same toast as four digits did, and no next screen is started.
        assertEquals("Campo telefone inválido", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dados).getNextStartedActivity());
    }

    @Test
    public void tokenRecusadoPelaMckNaoAbreAtendimento() {
        PrincipalMCKActivity principal = abrirMck("token-vencido");
        ((ListView) principal.findViewById(R.id.listaVeiculosMCK)).performItemClick(null, 0, 0);
        // The refused token shows this dialog on the main screen, and no contact screen follows.
        dialogo("Token ou responsável inválidos.");
        assertNull(shadowOf(principal).getNextStartedActivity());
    }
}
