/*
 * Robolectric tests for the tracking module's login, plate selection, vehicle location and
 * position history screens, run against the substitute server. iniciar stores the association
 * entry whose URL and key the screens read on their own. The configuration moves between screens
 * as JSON in the "configuracaoSuntechDTO" extra, which dto decodes with Gson. The no-argument
 * entrar logs in, then pauses and stops the entry activity and keeps its controller in principal,
 * so later tests can start from the selection intent and check that the stopped screen does
 * nothing more.
 */
package br.com.norvolin.modulorastreamentosuntech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.RastreamentoTeste;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulorastreamentosuntech.controller.HistoricoSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.controller.LocalizacaoSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.controller.PrincipalSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.controller.SelecaoPlacaSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.dto.ConfiguracaoSuntechDTO;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class SuntechTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
        // Controlador opens Suntech bare; the screens read the panel's Url and key themselves.
        RastreamentoTeste.gravarAssociacao("MODULO_RASTREAMENTO_SUNTECH", "http://localhost:18080/suntech/", "chave-suntech", "");
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    /** Logs in from the entry screen and gives the intent it starts. */
    private static Intent entrar(PrincipalSuntechActivity tela, String senha) {
        ((EditText) tela.findViewById(R.id.textoLoginSuntech)).setText("maria.suntech");
        ((EditText) tela.findViewById(R.id.textoSenhaSuntech)).setText(senha);
        // Clearing the toasts first keeps a toast left by an earlier attempt on the same screen
        // from ending the next wait at once.
        ShadowToast.reset();
        tela.findViewById(R.id.botaoAcessarSuntech).performClick();
        Substituto.aguardar(() -> shadowOf(tela).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(tela).getNextStartedActivity();
    }

    /**
     * Set only by the no-argument entrar, so it stays null in tests that build their own entry
     * screen.
     */
    private ActivityController<PrincipalSuntechActivity> principal;

    /** Logs in and leaves the entry screen stopped under the plate selection, as Android does. */
    private Intent entrar() {
        principal = Robolectric.buildActivity(PrincipalSuntechActivity.class).setup();
        Intent selecao = entrar(principal.get(), "rastreio123");
        // Pausing and stopping the entry screen after it starts the selection copies the lifecycle
        // Android applies to a covered activity.
        principal.pause().stop();
        return selecao;
    }

    private static ConfiguracaoSuntechDTO dto(Intent intent) {
        return new Gson().fromJson(intent.getStringExtra("configuracaoSuntechDTO"), ConfiguracaoSuntechDTO.class);
    }

    private static List<String> placas(DadosVeiculoSuntech[] veiculos) {
        List<String> placas = new ArrayList<>();
        // The plates keep the array's order, so comparing with List.of also checks the order of
        // the vehicles.
        for (DadosVeiculoSuntech veiculo : veiculos) placas.add(veiculo.getPlate());
        return placas;
    }

    @Test
    public void loginAbreASelecaoComOsVeiculosDoUsuarioELembraOAcesso() {
        PrincipalSuntechActivity tela = Robolectric.buildActivity(PrincipalSuntechActivity.class).setup().get();
        ((SwitchCompat) tela.findViewById(R.id.switchLembrarSenhaSuntech)).setChecked(true);
        Intent selecao = entrar(tela, "rastreio123");

        assertEquals(SelecaoPlacaSuntechActivity.class.getName(), selecao.getComponent().getClassName());
        assertEquals(List.of("ABC1D23", "HMG4E56"), placas(dto(selecao).getListaDeVeiculosSuntech()));
        assertEquals("maria.suntech", dto(selecao).getUsuario());

        // Remembered: the next opening logs in by itself.
        PrincipalSuntechActivity outra = Robolectric.buildActivity(PrincipalSuntechActivity.class).setup().get();
        Substituto.aguardar(() -> shadowOf(outra).peekNextStartedActivity() != null);
        assertEquals(SelecaoPlacaSuntechActivity.class.getName(), shadowOf(outra).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRecusadoCampoVazioEFalhaDeRedeAvisamOUsuario() {
        PrincipalSuntechActivity tela = Robolectric.buildActivity(PrincipalSuntechActivity.class).setup().get();
        // A wrong password, an empty password and an unreachable server each end in a toast with
        // no screen started; the helper's toast reset keeps each message apart.
        assertNull(entrar(tela, "errada"));
        assertEquals("Usuário ou senha inválidos.", ShadowToast.getTextOfLatestToast());

        assertNull(entrar(tela, ""));
        assertEquals("Por favor inserir  senha!", ShadowToast.getTextOfLatestToast());

        // Stopping the substitute mid-test makes the third attempt fail at the network level.
        Substituto.parar();
        assertNull(entrar(tela, "rastreio123"));
        assertEquals("Não foi possível conectar ao servidor. Verifique sua conexão e tente novamente.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selecaoDePlacaAbreALocalizacaoDoVeiculoEOHistorico() {
        SelecaoPlacaSuntechActivity tela = Robolectric.buildActivity(SelecaoPlacaSuntechActivity.class, entrar()).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recycleListaVeiculosSuntech);
        // A RecyclerView creates its view holders only during layout, so it is measured and laid
        // out before findViewHolderForAdapterPosition, which gives null for rows it hasn't
        // created.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        // Position 1 is the second vehicle, "HMG4E56".
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Advancing the main looper clock by 500 ms runs any delayed work the click posted before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent localizacao = shadowOf(tela).getNextStartedActivity();
        assertEquals(LocalizacaoSuntechActivity.class.getName(), localizacao.getComponent().getClassName());
        assertEquals("HMG4E56", dto(localizacao).getVeiculoSuntechSelecionado().getPlate());

        // The custom button opens the history with the whole list of two vehicles, not only the
        // selected one.
        tela.findViewById(R.id.botaoCustom).performClick();
        Intent historico = shadowOf(tela).getNextStartedActivity();
        assertEquals(HistoricoSuntechActivity.class.getName(), historico.getComponent().getClassName());
        assertEquals(2, dto(historico).getListaDeVeiculosSuntech().length);
    }

    @Test
    public void localizacaoMostraOVeiculoNoMapaENaFichaEAtualizaDoServidor() {
        // The selection as the plate screen hands it on, taken earlier: the vehicle has moved since.
        JsonObject extra = JsonParser.parseString(entrar().getStringExtra("configuracaoSuntechDTO")).getAsJsonObject();
        // The first vehicle is deep-copied before its latitude and address are changed, so the
        // list inside the extra keeps the current values and only the selected vehicle is stale.
        JsonObject antigo = extra.getAsJsonArray("listaDeVeiculosSuntech").get(0).getAsJsonObject().deepCopy();
        antigo.addProperty("latitude", "-19.9000");
        antigo.addProperty("address", "Rua Antiga, 10");
        extra.add("veiculoSuntechSelecionado", antigo);
        Intent intent = new Intent().putExtra("configuracaoSuntechDTO", extra.toString());
        LocalizacaoSuntechActivity tela = Robolectric.buildActivity(LocalizacaoSuntechActivity.class, intent).setup().get();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoSuntech)).getMapAsync(m -> mapa[0] = m);
        Substituto.aguardar(() -> mapa[0] != null && !mapa[0].getMarcadores().isEmpty());
        // The pin starts at the stale latitude handed in by the intent, with the camera at zoom
        // 18.
        assertEquals(-19.9, mapa[0].getMarcadores().get(0).getPosition().latitude, 1e-6);
        assertEquals(18f, mapa[0].getCameraPosition().zoom, 0);

        tela.findViewById(R.id.botaoInformacoesSuntech).performClick();
        Dialog ficha = ShadowDialog.getLatestDialog();
        assertTrue(ficha.isShowing());
        assertEquals("Placa: ABC1D23", ((TextView) ficha.findViewById(R.id.textoPlacaVeiculoSuntech)).getText().toString());
        assertEquals("10/05/2024 14:32:10", ((TextView) ficha.findViewById(R.id.textoDataGpsSuntech)).getText().toString());

        // The refresh replaces the stale address and moves the marker to the server's latitude,
        // and the server records a consumption under the module name.
        ficha.findViewById(R.id.botaoAtualizarPosicaoSuntech).performClick();
        ApiAssociacao associacao = ServidorSubstituto.api(ApiAssociacao.class);
        Substituto.aguardar(() -> ficha.isShowing() && !associacao.consumos().isEmpty());
        TextView endereco = ficha.findViewById(R.id.textoEnderecoLocalizacaoSuntech);
        assertEquals("Avenida Afonso Pena, 1500 - Centro, Belo Horizonte - MG", endereco.getText().toString());
        Marker marcador = mapa[0].getMarcadores().get(0);
        assertEquals(-19.9245, marcador.getPosition().latitude, 1e-6);
        assertEquals("RastreamentoSuntech", associacao.consumos().get(0).get("Modulo").getAsString());
        // The refresh answer reaches only the started screen: the stopped login opens nothing again.
        assertNull(shadowOf(principal.get()).getNextStartedActivity());
    }

    @Test
    public void historicoListaAsPosicoesDaPlacaNoPeriodo() {
        HistoricoSuntechActivity tela = Robolectric.buildActivity(HistoricoSuntechActivity.class, entrar()).setup().get();
        ListView lista = buscar(tela, "10/05/2024", "10/05/2024");
        Substituto.aguardar(() -> lista.getAdapter() != null);
        // A single day gives two positions; each item joins date, time and speed, then the address
        // on a second line.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("10/05/2024 08:00:00 - 30 km/h\nAvenida Amazonas, 500 - Centro, Belo Horizonte - MG", lista.getAdapter().getItem(0));
    }

    @Test
    public void historicoRecusaDataInvalidaPeriodoInvertidoEAvisaPeriodoSemPosicoes() {
        HistoricoSuntechActivity tela = Robolectric.buildActivity(HistoricoSuntechActivity.class, entrar()).setup().get();
        // An impossible calendar date is refused on the spot, so its toast is checked without
        // waiting, while the reversed period's toast is waited for.
        buscar(tela, "31/02/2024", "10/05/2024");
        assertEquals("Informe as datas no formato dd/mm/aaaa.", ShadowToast.getTextOfLatestToast());

        buscar(tela, "11/05/2024", "10/05/2024");
        Substituto.aguardar(() -> "Período inválido.".equals(ShadowToast.getTextOfLatestToast()));

        ListView lista = buscar(tela, "01/01/2024", "31/01/2024");
        Substituto.aguardar(() -> lista.getAdapter() != null);
        // A period with no positions still sets an adapter, with zero items, and shows the
        // empty-history text.
        assertEquals(0, lista.getAdapter().getCount());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.textoHistoricoVazioSuntech).getVisibility());
    }

    /**
     * Fills both dates, clicks search and returns the list straight away; callers wait for its
     * adapter themselves.
     */
    private static ListView buscar(HistoricoSuntechActivity tela, String inicio, String fim) {
        ((EditText) tela.findViewById(R.id.textoDataInicialHistoricoSuntech)).setText(inicio);
        ((EditText) tela.findViewById(R.id.textoDataFinalHistoricoSuntech)).setText(fim);
        tela.findViewById(R.id.botaoBuscarHistoricoSuntech).performClick();
        return tela.findViewById(R.id.listaHistoricoSuntech);
    }
}
