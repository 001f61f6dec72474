/*
 * Robolectric tests for the main tracking screen: the vehicle list on the first tab, the history
 * tab, the fleet map with its location panel, turning alerts on, and expired or empty sessions.
 * Each test starts the substitute backend in iniciar and, after closing its screens with
 * CenarioInicio.encerrar, stops it in parar. abrir hands the session object to the activity under
 * the "classeRastreamentoLogica" extra. irPara switches tabs through the bottom navigation and
 * drains the main looper before views of the new tab are looked up. Results sent to the backend
 * are read back through ServidorSubstituto.api(ApiLogica.class).
 */
package br.com.norvolin.modulorastreamentologica;

import static br.com.norvolin.modulorastreamentologica.LogicaTestes.CPF;
import static br.com.norvolin.modulorastreamentologica.LogicaTestes.linha;
import static br.com.norvolin.modulorastreamentologica.LogicaTestes.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulorastreamentologica.controllers.LocalizacaoLogicaActivity;
import br.com.norvolin.modulorastreamentologica.controllers.historico.RotasActivity;
import br.com.norvolin.modulorastreamentologica.controllers.principal.PrincipalLogicaActivity;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica;
import br.com.norvolin.servidor.ApiLogica;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalLogicaTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        // Screens are closed before the substitute stops, the reverse of the order iniciar set
        // things up in.
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    private static PrincipalLogicaActivity abrir(ClasseRastreamentoLogica sessao) {
        return LogicaTestes.abrir(PrincipalLogicaActivity.class, "classeRastreamentoLogica", sessao);
    }

    private static void irPara(PrincipalLogicaActivity tela, int destino) {
        ((BottomNavigationView) tela.findViewById(R.id.logicaBottomNavView)).setSelectedItemId(destino);
        // Selecting a navigation item can leave work such as a fragment transaction queued on the
        // main thread; idling runs it so that findViewById can see the new tab's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fleet map, with the first vehicle's pin tapped. */
    private static GoogleMap mapaComPinoTocado(PrincipalLogicaActivity tela) {
        irPara(tela, R.id.mapaFragmento);
        // A one-element array lets the getMapAsync lambda hand the map back, since a lambda may
        // only capture effectively final locals.
        GoogleMap[] mapa = new GoogleMap[1];
        ((MapView) tela.findViewById(R.id.mapViewNavegacaoMapa)).getMapAsync(m -> mapa[0] = m);
        // Two pins are expected, one for each vehicle in the session, and the first is checked by
        // its plate title and direction snippet before it is tapped.
        Substituto.aguardar(() -> mapa[0] != null && mapa[0].getMarcadores().size() == 2);
        Marker pino = mapa[0].getMarcadores().get(0);
        assertEquals("ABC1D23", pino.getTitle());
        assertEquals("Sentido: Norte", pino.getSnippet());
        mapa[0].tocarMarcador(pino);
        // The tap counts as handled once the location panel shows the tapped pin's plate, so
        // callers get a map whose panel is already filled.
        Substituto.aguardar(() -> "ABC1D23".equals(texto(tela.findViewById(R.id.includeLayoutLocalizacao), R.id.placaVeiculo)));
        return mapa[0];
    }

    @Test
    public void listaOsVeiculosEAbreALocalizacaoOuAsRotasDoTocado() {
        PrincipalLogicaActivity tela = abrir(LogicaTestes.sessao(CPF));

        View linha = linha(tela.findViewById(R.id.recyclerListaVeiculos), "ABC1D23");
        assertEquals("Chevrolet - Onix 1.0", texto(linha, R.id.textoMarcaModeloVeiculoILogica));
        assertEquals("LIGADA", texto(linha, R.id.textoStatus));
        assertEquals("Avenida Afonso Pena, 1500 - Centro - Belo Horizonte, MG", texto(linha, R.id.textoEnderecoPlaca));
        // The first app token the server recorded has three comma-separated parts and ends with
        // the session's CPF.
        assertEquals("HINOVA,101," + CPF, ServidorSubstituto.api(ApiLogica.class).appTokens().get(0).get("appToken").getAsString());
        linha.performClick();
        // Clicking a row of the first tab starts the location screen for that row's vehicle.
        assertEquals("ABC1D23", veiculoAberto(tela, LocalizacaoLogicaActivity.class));

        // The history tab reuses the same recycler id, but its rows show the last transmission in
        // place of the address and the header reads "Histórico".
        irPara(tela, R.id.historicoFragmento);
        linha = linha(tela.findViewById(R.id.recyclerListaVeiculos), "HMG4E56");
        assertEquals("Última transmissão: 10/03/2025 19:00:00", texto(linha, R.id.textoEnderecoPlaca));
        assertEquals("Histórico", texto(tela.getWindow().getDecorView(), R.id.text_title_activity));
        linha.performClick();
        assertEquals("HMG4E56", veiculoAberto(tela, RotasActivity.class));
    }

    /**
     * Takes the next started intent (getNextStartedActivity also removes it from the queue),
     * checks which activity it targets, then decodes the serializable session extra and returns
     * the plate of its selected vehicle.
     */
    private static String veiculoAberto(PrincipalLogicaActivity tela, Class<?> proximaTela) {
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        assertEquals(proximaTela.getName(), proxima.getComponent().getClassName());
        return ((ClasseRastreamentoLogica) proxima.getSerializableExtra("classeRastreamentoLogica")).getVeiculoLogicaSelecionado().getPlaca();
    }

    @Test
    public void mapaTemUmPinoPorVeiculoAtualizaOTocadoEAtivaSeuAlerta() {
        PrincipalLogicaActivity tela = abrir(LogicaTestes.sessao(CPF));
        GoogleMap mapa = mapaComPinoTocado(tela);

        View painel = tela.findViewById(R.id.includeLayoutLocalizacao);
        assertEquals(View.VISIBLE, painel.getVisibility());
        assertEquals("Avenida Afonso Pena, 1500 - Centro - Belo Horizonte, MG", texto(painel, R.id.textoEnderecoLocalizacaoLogica));
        assertEquals("42,0 Km/h", texto(painel, R.id.textoValorVelocidade));
        linha(painel.findViewById(R.id.recyclerComandos), "Bloqueio");
        linha(painel.findViewById(R.id.recyclerNotificacoes), "Alerta de Ancora");

        // After the refresh toast, idling applies any UI work posted after it; the map must still
        // have two pins, so the refresh moves the pin instead of adding one, and the camera zoom
        // is 17.
        painel.findViewById(R.id.cardViewIconeRefresh).performClick();
        Substituto.aguardar(() -> "Posição atualizada!".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mapa.getMarcadores().size());
        assertEquals(17f, mapa.getCameraPosition().zoom, 0f);

        // An inactive ignition alert is turned on (its dialog has no slider).
        RecyclerView alertas = tela.findViewById(R.id.recyclerNotificacoes);
        View ignicao = linha(alertas, "Alerta de Ignição");
        assertEquals("Desativado", texto(ignicao, R.id.textoStatusIgnicao));

        // The click opens the alert dialog; its switch is turned on and confirmed, and
        // CenarioInicio.confirmar handles the success message.
        ignicao.performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        ((SwitchCompat) modal.findViewById(R.id.switchCardComando)).setChecked(true);
        modal.findViewById(R.id.botaoConfirmarRaioLogica).performClick();
        CenarioInicio.confirmar("Alerta de Ignição ativado.");

        // The row's status is only read again after it turns "Ativado"; the server must then list
        // an active alert for vehicle "101" of type 1.
        Substituto.aguardar(() -> "Ativado".equals(texto(linha(alertas, "Alerta de Ignição"), R.id.textoStatusIgnicao)));
        assertTrue(ServidorSubstituto.api(ApiLogica.class).alertasAtivos().stream()
                .anyMatch(a -> a.get("veiculoId").getAsString().equals("101") && a.get("tipo").getAsInt() == 1));
    }

    @Test
    public void alertaDeVelocidadeReabertoNoMapaSemArrastarEnviaOLimiteMostrado() {
        PrincipalLogicaActivity tela = abrir(LogicaTestes.sessao(CPF));
        mapaComPinoTocado(tela);
        // The speed alert dialog is reopened and confirmed without moving its slider, so the limit
        // sent must be the one already on screen, "80".
        LogicaTestes.reabrirAlertaDeVelocidadeSemArrastarEAtivar(tela.findViewById(R.id.recyclerNotificacoes));
        assertEquals("80", ServidorSubstituto.api(ApiLogica.class).alertasAtivos().stream()
                .filter(a -> a.get("veiculoId").getAsString().equals("101") && a.get("tipo").getAsInt() == 2)
                .findFirst().get().get("velocidade").getAsString());
    }

    @Test
    public void listaVaziaESessaoExpiradaAvisamOUsuario() {
        ApiLogica api = ServidorSubstituto.api(ApiLogica.class);
        // This CPF has no tracked vehicles in the substitute data, so opening the screen ends in a
        // dialog saying so.
        abrir(LogicaTestes.sessao("11144477735"));
        CenarioInicio.dialogo("Não há veículos com rastreamento disponível");
        CenarioInicio.encerrar();

        // Remembered credentials log in again by themselves and the list comes.
        ClasseRastreamentoLogica sessao = LogicaTestes.sessao(CPF);
        // The sessions expire before the screen opens; the list still appears because the stored
        // credentials log in again.
        api.expirarSessoes();
        linha(abrir(sessao).findViewById(R.id.recyclerListaVeiculos), "ABC1D23");
        CenarioInicio.encerrar();

        // Without them the user is sent back to log in.
        GlobalsLogica globalsLogica = new GlobalsLogica(CenarioInicio.contexto());
        globalsLogica.gravarSenhaLogica("");
        api.expirarSessoes();
        // With the stored password overwritten, the expired session can't be renewed, so the
        // screen asks for a new login, finishes and sets result code 30.
        PrincipalLogicaActivity tela = abrir(sessao);
        CenarioInicio.confirmar("Faça login novamente para continuar");
        assertEquals(30, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
    }
}
