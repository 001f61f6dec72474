/*
 * Robolectric tests for the vehicle location screen of the tracking module. Before each test, a
 * silent login against the substitute server gives a session with vehicle "101" chosen, and the
 * screen is opened with it. The tests read the map marker and the panel texts, then send commands
 * and speed alerts through the lists and dialogs. They check the outcome against what the
 * substitute ApiLogica recorded. Expired sessions are covered twice: once when the screen opens,
 * and once during a command with and without a remembered password.
 */
package br.com.norvolin.modulorastreamentologica;

import static br.com.norvolin.modulorastreamentologica.LogicaTestes.CPF;
import static br.com.norvolin.modulorastreamentologica.LogicaTestes.linha;
import static br.com.norvolin.modulorastreamentologica.LogicaTestes.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulorastreamentologica.controllers.LocalizacaoLogicaActivity;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica;
import br.com.norvolin.servidor.ApiLogica;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class LocalizacaoLogicaTest {

    /**
     * The substitute API. Tests read its recorded command executions and active alerts, and call
     * it to expire sessions.
     */
    private ApiLogica api;
    private LocalizacaoLogicaActivity tela;

    @Before
    public void iniciar() {
        Substituto.iniciar();
        api = ServidorSubstituto.api(ApiLogica.class);
        // Each test starts with this screen open, holding a live session for vehicle "101".
        tela = LogicaTestes.abrir(LocalizacaoLogicaActivity.class, "classeRastreamentoLogica",
                LogicaTestes.comVeiculo(LogicaTestes.sessao(CPF), "101"));
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    private RecyclerView lista(int id) {
        return tela.findViewById(id);
    }

    /**
     * Returns vehicle 101's active alert of the given type, or null when the API holds none. The
     * speed alert is type 2 in these tests.
     */
    private JsonObject alertaAtivo(int tipo) {
        return api.alertasAtivos().stream().filter(a -> a.get("veiculoId").getAsString().equals("101") && a.get("tipo").getAsInt() == tipo)
                .findFirst().orElse(null);
    }

    @Test
    public void mostraOVeiculoNoMapaComSeusComandosEAlertas() {
        // A one-element array lets the async callback hand back the map, since the lambda cannot
        // assign a local variable.
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.fragmentMapa)).getMapAsync(m -> mapa[0] = m);
        // The wait ends only once the map is ready and exactly one marker is drawn, so the marker
        // read next is the vehicle's.
        Substituto.aguardar(() -> mapa[0] != null && mapa[0].getMarcadores().size() == 1);
        Marker pino = mapa[0].getMarcadores().get(0);
        assertEquals(-19.932, pino.getPosition().latitude, 1e-6);
        // The camera is expected at zoom 17 exactly, with a tolerance of 0.
        assertEquals(17f, mapa[0].getCameraPosition().zoom, 0f);

        View painel = tela.findViewById(R.id.includeLayoutLocalizacao);
        assertEquals("ABC1D23", texto(painel, R.id.placaVeiculo));
        assertEquals("Chevrolet - Onix 1.0", texto(painel, R.id.textoMarcaModelo));
        assertEquals("LIGADA", texto(painel, R.id.textoStatusIgnicao));
        assertEquals("12,60 V", texto(painel, R.id.textoValorBateria));
        // The alert rows reuse the ignition status view id for their on/off label.
        assertEquals("Ativado", texto(linha(lista(R.id.recyclerNotificacoes), "Alerta de Ancora"), R.id.textoStatusIgnicao));
        assertEquals(3, lista(R.id.recyclerComandos).getAdapter().getItemCount());

        tela.onBackPressed();
        // Pressing back returns result code 40 to the caller.
        assertEquals(40, shadowOf(tela).getResultCode());
    }

    @Test
    public void comandoConfirmadoEExecutadoApareceComoRecebido() {
        linha(lista(R.id.recyclerComandos), "Bloqueio").performClick();
        // A command takes two dialogs: first the confirmation question, then the notice that the
        // command was sent to the plate.
        CenarioInicio.confirmar("Deseja confirmar o acionamento do comando de bloqueio?");
        CenarioInicio.confirmar("Comando Bloqueio enviado ao veículo ABC1D23.");

        // Bloqueio reaches the API as comandoId 2.
        assertEquals(2, api.execucoes().get(0).get("comandoId").getAsInt());
        // The row updates asynchronously, once the receipt time comes back.
        Substituto.aguardar(() -> texto(linha(lista(R.id.recyclerComandos), "Bloqueio"), R.id.textoDetalhesComando).startsWith("Recebido em: "));
    }

    @Test
    public void alertaDeVelocidadeAtivadoComOLimiteEscolhidoEDepoisDesativado() {
        RecyclerView alertas = lista(R.id.recyclerNotificacoes);
        linha(alertas, "Alerta de Velocidade").performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        ((SeekBar) modal.findViewById(R.id.seekBarCardComandoLogica)).setProgress(120);
        ((SwitchCompat) modal.findViewById(R.id.switchCardComando)).setChecked(true);
        modal.findViewById(R.id.botaoConfirmarRaioLogica).performClick();
        CenarioInicio.confirmar("Alerta de Velocidade ativado.");
        assertEquals("120", alertaAtivo(2).get("velocidade").getAsString());
        Substituto.aguardar(() -> "Ativado".equals(texto(linha(alertas, "Alerta de Velocidade"), R.id.textoStatusIgnicao)));

        linha(alertas, "Alerta de Velocidade").performClick();
        // Confirming a second time, without changing anything, turns the alert off. The API then
        // holds no type-2 alert, and the row reads Desativado.
        ShadowDialog.getLatestDialog().findViewById(R.id.botaoConfirmarRaioLogica).performClick();
        CenarioInicio.confirmar("Alerta de Velocidade desativado.");
        assertEquals(null, alertaAtivo(2));
        Substituto.aguardar(() -> "Desativado".equals(texto(linha(alertas, "Alerta de Velocidade"), R.id.textoStatusIgnicao)));
    }

    @Test
    public void alertaDeVelocidadeReabertoSemArrastarEnviaOLimiteMostrado() {
        LogicaTestes.reabrirAlertaDeVelocidadeSemArrastarEAtivar(lista(R.id.recyclerNotificacoes));
        // A limit of 80 is still sent, even though the seek bar was never dragged after the
        // cancelled change.
        assertEquals("80", alertaAtivo(2).get("velocidade").getAsString());
    }

    @Test
    public void sessaoExpiradaAoAbrirTrazComandosEAlertas() {
        // The session is built before the scenario is ended and the sessions are expired, so the
        // screen opens holding a token the server no longer accepts.
        ClasseRastreamentoLogica sessao = LogicaTestes.comVeiculo(LogicaTestes.sessao(CPF), "101");
        CenarioInicio.encerrar();
        api.expirarSessoes();
        tela = LogicaTestes.abrir(LocalizacaoLogicaActivity.class, "classeRastreamentoLogica", sessao);

        assertEquals("Ativado", texto(linha(lista(R.id.recyclerNotificacoes), "Alerta de Ancora"), R.id.textoStatusIgnicao));
        // linha waits until a Bloqueio row appears, so the test passes only if the commands load
        // despite the expired session.
        linha(lista(R.id.recyclerComandos), "Bloqueio");
    }

    @Test
    public void sessaoExpiradaRefazOComandoComLoginLembradoOuDevolveOLogin() {
        // The row is fetched while the session is still valid. Expiring the sessions afterwards
        // puts the failure into the command request itself.
        View posicao = linha(lista(R.id.recyclerComandos), "Posição");
        api.expirarSessoes();
        posicao.performClick();
        CenarioInicio.confirmar("Deseja confirmar o acionamento do comando de requisitar posição?");
        CenarioInicio.confirmar("Comando Posição enviado ao veículo ABC1D23.");
        // With the login remembered, the command is resent after logging in again and recorded
        // once.
        assertEquals(1, api.execucoes().size());
        Substituto.aguardar(() -> texto(linha(lista(R.id.recyclerComandos), "Posição"), R.id.textoDetalhesComando).startsWith("Recebido em: "));

        // Clearing the stored password makes a fresh login impossible. The screen then returns
        // code 30 and no second execution is recorded.
        new GlobalsLogica(CenarioInicio.contexto()).gravarSenhaLogica("");
        api.expirarSessoes();
        linha(lista(R.id.recyclerComandos), "Posição").performClick();
        CenarioInicio.confirmar("Deseja confirmar o acionamento do comando de requisitar posição?");
        CenarioInicio.confirmar("Faça login novamente para continuar");
        assertEquals(30, shadowOf(tela).getResultCode());
        assertEquals(1, api.execucoes().size());
    }
}
