/*
 * Robolectric tests for the assistance module as Controlador.moduloAssistencia opens it: a new
 * request taken through the contact, address and confirmation screens, the history with the
 * provider shown on a map, and refusals from the service. abrirWebAssist configures the
 * association and module with a chosen password, logs in and opens the module's screen. seguir
 * moves from one screen to the next, and confirmar and dialogo answer or check the dialogs. Each
 * test's screens are closed in parar before the substitute stops.
 */
package br.com.norvolin.modulowebassist;

import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.confirmar;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.mensagem;
import static br.com.norvolin.CenarioInicio.modulo;
import static br.com.norvolin.CenarioInicio.seguir;
import static br.com.norvolin.CenarioInicio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.modulowebassist.controller.ConfirmacaoWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.EnderecoWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.HistoricoWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.InformacaoContatoServicoWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.LocalizacaoPrestadorWebAssistActivity;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalWebAssistActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    // The association's assistance is WebAssist; Controlador.moduloAssistencia() opens it.
    private PrincipalWebAssistActivity abrirWebAssist(String senha) {
        // The association is saved with no changes, then the module entry, then the login; the
        // password argument lets one test use a wrong one.
        associacao(a -> { });
        modulo("MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_WEBASSIST", "http://localhost:18080/webassist/", senha, "norvolin.app");
        logado();
        return abrir(new Controlador(contexto()).moduloAssistencia());
    }

    private static void tocarVeiculo(PrincipalWebAssistActivity tela, int posicao, int botao) {
        RecyclerView veiculos = tela.findViewById(R.id.recyclerVeiculosHistoricoWebAssist);
        // Continues once the row at this position has a view holder, then clicks a button inside
        // the row instead of the row itself.
        Substituto.aguardar(() -> veiculos.findViewHolderForAdapterPosition(posicao) != null);
        veiculos.findViewHolderForAdapterPosition(posicao).itemView.findViewById(botao).performClick();
    }

    private static void escrever(View tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    // The car's new request up to the review: event "Pane mecânica", the given service, origin and maybe a destination.
    private ConfirmacaoWebAssistActivity revisar(int servico, String destino) {
        PrincipalWebAssistActivity principal = abrirWebAssist("wa-segredo");
        tocarVeiculo(principal, 0, R.id.botaoNovaAssistenciaWebAssist);
        InformacaoContatoServicoWebAssistActivity contato = seguir(principal, InformacaoContatoServicoWebAssistActivity.class);
        Spinner servicos = contato.findViewById(R.id.spinnerServicoWebAssist);
        Substituto.aguardar(() -> servicos.getAdapter() != null);
        ((Spinner) contato.findViewById(R.id.spinnerEventoWebAssist)).setSelection(1);
        servicos.setSelection(servico);
        contato.findViewById(R.id.botaoProximoContatoWebAssist).performClick();

        EnderecoWebAssistActivity endereco = seguir(contato, EnderecoWebAssistActivity.class);
        View origem = endereco.findViewById(R.id.enderecoOrigemWebAssist);
        escrever(origem, R.id.editLogradouroWebAssist, "Avenida Afonso Pena");
        escrever(origem, R.id.editNumeroWebAssist, "1500");
        escrever(origem, R.id.editBairroWebAssist, "Centro");
        escrever(origem, R.id.editCidadeWebAssist, "Belo Horizonte");
        escrever(origem, R.id.editUfWebAssist, "MG");
        // Only the street of the destination is filled, with whatever the caller passes.
        escrever(endereco.findViewById(R.id.enderecoDestinoWebAssist), R.id.editLogradouroWebAssist, destino);
        endereco.findViewById(R.id.botaoProximoEnderecoWebAssist).performClick();
        ConfirmacaoWebAssistActivity confirmacao = seguir(endereco, ConfirmacaoWebAssistActivity.class);
        // The confirmation screen is returned with its question dialog still open, so callers
        // answer it with confirmar.
        confirmacao.findViewById(R.id.botaoConfirmarSolicitacao).performClick();
        return confirmacao;
    }

    @Test
    public void novaAssistenciaRevisadaEEnviadaMostraProtocoloEHistorico() {
        // Service index 2 is "Troca de pneu", with no destination; the origin fields come back
        // joined as "street, number - district, city/UF".
        ConfirmacaoWebAssistActivity confirmacao = revisar(2, "");
        assertEquals("MARIA DA SILVA / (31)98765-4321", texto(confirmacao, R.id.textoDadosSolicitante));
        assertEquals("ABC1D23 / ONIX 1.0", texto(confirmacao, R.id.textoDadosVeiculoEnvolvido));
        assertEquals("Troca de pneu", texto(confirmacao, R.id.textoDadosServicoEspecializado));
        assertEquals("Avenida Afonso Pena, 1500 - Centro, Belo Horizonte/MG", texto(confirmacao, R.id.textoDadosOrigem));
        confirmar("Deseja confirmar sua solicitação?");
        // Answering the question sends the request, and the reply shows the protocol and the
        // service's message.
        confirmar("Protocolo: WA20240002\nMensagem: Auto Socorro Savassi a caminho.");

        HistoricoWebAssistActivity historico = seguir(confirmacao, HistoricoWebAssistActivity.class);
        ListView lista = historico.findViewById(R.id.listaHistoricoWebAssist);
        // The history then holds two entries, with the new request at index 1, and the server
        // records a consumption under "AssistenciaWebAssist" whose parameters include the
        // protocol.
        assertEquals(2, lista.getAdapter().getCount());
        assertTrue(lista.getAdapter().getItem(1).toString().startsWith("Protocolo WA20240002 - Troca de pneu\nPRESTADOR A CAMINHO"));
        ApiAssociacao associacao = ServidorSubstituto.api(ApiAssociacao.class);
        Substituto.aguardar(() -> associacao.consumos().stream().anyMatch(c -> c.get("Modulo").getAsString().equals("AssistenciaWebAssist")
                && c.get("JsonParametros").getAsString().contains("Protocolo: WA20240002")));
    }

    @Test
    public void historicoMostraOPrestadorNoMapaEAtualizaAPosicao() {
        PrincipalWebAssistActivity principal = abrirWebAssist("wa-segredo");
        tocarVeiculo(principal, 0, R.id.botaoHistoricoWebAssist);
        HistoricoWebAssistActivity historico = seguir(principal, HistoricoWebAssistActivity.class);
        ListView lista = historico.findViewById(R.id.listaHistoricoWebAssist);
        assertTrue(lista.getAdapter().getItem(0).toString().endsWith("Prestador: Guincho Rápido BH"));
        // The item click is fired with a null view; only the position, 0, decides which request is
        // opened.
        lista.performItemClick(null, 0, 0);

        LocalizacaoPrestadorWebAssistActivity mapa = seguir(historico, LocalizacaoPrestadorWebAssistActivity.class);
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.mapaPrestador)).getMapAsync(m -> googleMap[0] = m);
        Substituto.aguardar(() -> googleMap[0] != null && googleMap[0].getMarcadores().size() == 1);
        // The provider starts as one marker at zoom 15; after a refresh there are two markers, the
        // current position being the second.
        assertEquals(-19.9320, googleMap[0].getMarcadores().get(0).getPosition().latitude, 1e-6);
        assertEquals(15, googleMap[0].getCameraPosition().zoom, 0);

        mapa.findViewById(R.id.btnAtualizarPosicao).performClick();
        Substituto.aguardar(() -> googleMap[0].getMarcadores().size() == 2);
        Marker atual = googleMap[0].getMarcadores().get(1);
        assertEquals(-19.9280, atual.getPosition().latitude, 1e-6);
        assertEquals(-43.9400, atual.getPosition().longitude, 1e-6);

        // Without an answer from WebAssist the screen says why.
        Substituto.parar();
        mapa.findViewById(R.id.btnAtualizarPosicao).performClick();
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(mensagem(ShadowDialog.getLatestDialog()).isEmpty());
    }

    @Test
    public void recusasDoWebAssistAparecemAoAssociado() {
        // A tow needs a destination: WebAssist refuses the request and says so.
        revisar(1, "");
        confirmar("Deseja confirmar sua solicitação?");
        dialogo("O serviço Reboque exige o endereço de destino.");
        CenarioInicio.encerrar();

        // The motorcycle has no request yet: an empty history.
        PrincipalWebAssistActivity principal = abrirWebAssist("wa-segredo");
        // Position 1 is a vehicle with no requests, so its history shows the empty text.
        tocarVeiculo(principal, 1, R.id.botaoHistoricoWebAssist);
        HistoricoWebAssistActivity historico = seguir(principal, HistoricoWebAssistActivity.class);
        assertEquals(View.VISIBLE, historico.findViewById(R.id.textoSemHistoricoWebAssist).getVisibility());
        CenarioInicio.encerrar();

        // With a wrong password the refusal appears when a new request is tapped, and no screen is
        // started.
        PrincipalWebAssistActivity recusada = abrirWebAssist("senha-errada");
        tocarVeiculo(recusada, 0, R.id.botaoNovaAssistenciaWebAssist);
        dialogo("Login ou senha inválidos.");
        assertNull(shadowOf(recusada).getNextStartedActivity());
    }
}
