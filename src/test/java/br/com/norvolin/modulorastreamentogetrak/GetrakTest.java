/*
 * Robolectric tests that drive the tracking module's screens against canned answers, from the
 * vehicle list to the location map and the position history. Each test calls abrir, which builds
 * the ConfiguracaoGetrak from stored association data and opens PrincipalGetrakActivity. It then
 * uses escolher to click a list row and capture the Intent that click started. That Intent is fed
 * into a new LocalizacaoGetrakActivity or HistoricoGetrakActivity. Setup and teardown wrap every
 * test, and tests that leave a map screen running stop it before they end.
 */
package br.com.norvolin.modulorastreamentogetrak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.RastreamentoTeste;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.modulorastreamentogetrak.controller.HistoricoGetrakActivity;
import br.com.norvolin.modulorastreamentogetrak.controller.LocalizacaoGetrakActivity;
import br.com.norvolin.modulorastreamentogetrak.controller.PrincipalGetrakActivity;
import br.com.norvolin.modulorastreamentogetrak.objetodominio.ConfiguracaoGetrak;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RastreamentoTeste.Geocodificador.class)
public class GetrakTest {

    /**
     * Extra name under which abrir puts the ConfiguracaoGetrak when it starts
     * PrincipalGetrakActivity.
     */
    private static final String EXTRA = "br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO";

    @Before
    public void iniciar() {
        // Paired with Substituto.parar in parar, so each test starts and ends with its own call.
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
        // Geocodificador is set up through static members (semEndereco is assigned on the class),
        // so it is reset after every test so that one test's setting does not reach the next.
        RastreamentoTeste.Geocodificador.reiniciar();
    }

    /** The entry screen as Controlador opens it from the panel's settings. */
    private static PrincipalGetrakActivity abrir(String chave) {
        // The fourth argument comes back as painel.Value and becomes the sistema, which is why a
        // later assertion reads "norvolin" from the configuration passed on to the location
        // screen.
        ClasseConfiguracaoModuloPadraoPainel painel = RastreamentoTeste.gravarAssociacao(
                "MODULO_RASTREAMENTO_GETRAK", "http://localhost:18080/getrak/", chave, "norvolin");
        ConfiguracaoGetrak configuracaoGetrak = new ConfiguracaoGetrak();
        configuracaoGetrak.setUrl(painel.Url);
        configuracaoGetrak.setChave(painel.Key);
        configuracaoGetrak.setSistema(painel.Value);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrincipalGetrakActivity.class).putExtra(EXTRA, configuracaoGetrak);
        // setup() takes the activity through create, start and resume, so the list load begins
        // before the wait below.
        PrincipalGetrakActivity tela = Robolectric.buildActivity(PrincipalGetrakActivity.class, intent).setup().get();
        // Returns only once the progress view is GONE, so callers see the list or the refusal
        // toast already in place.
        Substituto.aguardar(() -> tela.findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE);
        return tela;
    }

    private static Intent escolher(PrincipalGetrakActivity tela, int posicao) {
        RecyclerView lista = tela.findViewById(R.id.recicleVeiculosGetrak);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        // Null when the click started no activity; the refused-key test relies on that.
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void listaOsVeiculosDoAssociadoEAbreLocalizacaoEHistorico() {
        PrincipalGetrakActivity tela = abrir("chave-getrak");
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.recicleVeiculosGetrak)).getAdapter().getItemCount());

        Intent localizacao = escolher(tela, 0);
        assertEquals(LocalizacaoGetrakActivity.class.getName(), localizacao.getComponent().getClassName());
        assertEquals("ABC1D23", localizacao.getStringExtra("placaSelecionada"));
        // Only checks that some token was passed along, not its value.
        assertTrue(localizacao.getStringExtra("retornoToken").length() > 0);
        assertEquals("norvolin", ((ConfiguracaoGetrak) localizacao.getSerializableExtra("configuracao")).getSistema());

        // botaoCustom is the button that leads to HistoricoGetrakActivity, checked by class name
        // below.
        tela.findViewById(R.id.botaoCustom).performClick();
        Intent historico = shadowOf(tela).getNextStartedActivity();
        assertEquals(HistoricoGetrakActivity.class.getName(), historico.getComponent().getClassName());
        HistoricoGetrakActivity telaHistorico = Robolectric.buildActivity(HistoricoGetrakActivity.class, historico).setup().get();
        assertEquals("Histórico Posições", ((TextView) telaHistorico.findViewById(R.id.text_title_activity_modal)).getText().toString());
    }

    @Test
    public void historicoListaOsVeiculosDoAssociado() {
        PrincipalGetrakActivity tela = abrir("chave-getrak");
        tela.findViewById(R.id.botaoCustom).performClick();
        // The history screen is built from the Intent the button click started, so it receives the
        // extras the main screen chose to pass.
        HistoricoGetrakActivity historico = Robolectric.buildActivity(HistoricoGetrakActivity.class, shadowOf(tela).getNextStartedActivity()).setup().get();
        RecyclerView lista = historico.findViewById(R.id.recicleHistoricoGetrak);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("ABC1D23", ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void localizacaoMarcaOVeiculoEscolhidoComSeusDados() {
        Intent intent = escolher(abrir("chave-getrak"), 0);
        LocalizacaoGetrakActivity tela = Robolectric.buildActivity(LocalizacaoGetrakActivity.class, intent).setup().get();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamento)).getMapAsync(m -> mapa[0] = m);
        // getMapAsync answers later, so the wait covers both the map arriving and the first marker
        // being placed.
        Substituto.aguardar(() -> mapa[0] != null && !mapa[0].getMarcadores().isEmpty());

        // The account's first vehicle in the answer is another one: the marker tells of the chosen.
        Marker marcador = mapa[0].getMarcadores().get(0);
        assertEquals(-19.9245, marcador.getPosition().latitude, 1e-6);
        assertEquals("Velocidade: 42", marcador.getTitle());
        assertEquals("Modelo: ONIX 1.0", marcador.getSnippet());
        assertTrue(((TextView) tela.findViewById(R.id.textoEnderecoGetrak)).getText().toString().startsWith("Avenida Afonso Pena, 1500"));
    }

    @Test
    public void posicaoSemEnderecoAindaMarcaOVeiculo() {
        // Set before the screen is built so the very first position lookup already finds no
        // address.
        RastreamentoTeste.Geocodificador.semEndereco = true;
        ActivityController<LocalizacaoGetrakActivity> controle = Robolectric.buildActivity(LocalizacaoGetrakActivity.class, escolher(abrir("chave-getrak"), 0)).setup();
        LocalizacaoGetrakActivity tela = controle.get();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamento)).getMapAsync(m -> mapa[0] = m);
        Substituto.aguardar(() -> mapa[0] != null && !mapa[0].getMarcadores().isEmpty());

        // The geocoding ran on a thread other than the main one.
        assertNotSame(Looper.getMainLooper().getThread(), RastreamentoTeste.Geocodificador.linha);
        assertEquals(-19.9245, mapa[0].getMarcadores().get(0).getPosition().latitude, 1e-6);
        // Stopped, so it takes no answer meant for the next test's screen.
        controle.pause().stop();
    }

    @Test
    public void atualizarPosicaoTrocaOMarcadorAnterior() {
        ActivityController<LocalizacaoGetrakActivity> controle = Robolectric.buildActivity(LocalizacaoGetrakActivity.class, escolher(abrir("chave-getrak"), 0)).setup();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) controle.get().getSupportFragmentManager().findFragmentById(R.id.mapaRastreamento)).getMapAsync(m -> mapa[0] = m);
        Substituto.aguardar(() -> mapa[0] != null && !mapa[0].getMarcadores().isEmpty());
        Marker anterior = mapa[0].getMarcadores().get(0);

        controle.get().findViewById(R.id.botaoAtualizarPosicao).performClick();
        // The last marker differing from anterior shows a new position was drawn. The size check
        // below then shows the old marker was removed, not kept beside it.
        Substituto.aguardar(() -> !mapa[0].getMarcadores().isEmpty() && mapa[0].getMarcadores().get(mapa[0].getMarcadores().size() - 1) != anterior);
        assertEquals(1, mapa[0].getMarcadores().size());
        // Stopped, so it takes no answer meant for the next test's screen.
        controle.pause().stop();
    }

    @Test
    public void chaveRecusadaEPlacaSemRastreadorAvisamOUsuario() {
        PrincipalGetrakActivity recusada = abrir("chave-errada");
        // A refused key is reported by toast, and the screen stays open with the progress view
        // gone.
        assertEquals("Não foi possível acessar o rastreador. Tente novamente.", ShadowToast.getTextOfLatestToast());
        // The row at position 0 still exists, since the lookup would otherwise fail, but clicking
        // it starts no activity.
        assertNull(escolher(recusada, 0));

        // Position 1 is the vehicle whose location lookup fails, unlike position 0 used elsewhere.
        Intent intent = escolher(abrir("chave-getrak"), 1);
        LocalizacaoGetrakActivity tela = Robolectric.buildActivity(LocalizacaoGetrakActivity.class, intent).setup().get();
        // The location screen closes itself when no position comes back, and the toast below gives
        // the reason.
        Substituto.aguardar(tela::isFinishing);
        assertEquals("Não foi possível buscar a posição do veiculo. Tente novamente.", ShadowToast.getTextOfLatestToast());
    }
}
