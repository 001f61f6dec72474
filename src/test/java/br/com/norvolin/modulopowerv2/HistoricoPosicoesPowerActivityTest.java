/*
 * Robolectric tests for the positions-history screen of the Power tracking module. Each test seeds
 * a configuration with CenarioPower and opens the screen from a vehicle's positions button. The
 * tests then check the filtered list, the map markers, the PDF report intent and the screen that
 * renders it, and the path taken when the token is refused or the plate has no data.
 * Substituto.iniciar runs before each test and CenarioPower.encerrar after it, so every test seeds
 * its own state.
 */
package br.com.norvolin.modulopowerv2;

import static br.com.norvolin.modulopowerv2.CenarioPower.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulopowerv2.controller.HistoricoPosicoesPowerActivity;
import br.com.norvolin.modulopowerv2.controller.WebViewRelatorioPDFPower;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;
import br.com.norvolin.servidor.ApiPower;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class HistoricoPosicoesPowerActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioPower.encerrar();
    }

    /** The positions screen of the vehicle at posicao, searched for 10/05/2024 after today's empty answer. */
    private HistoricoPosicoesPowerActivity abrirEBuscar(int posicao) {
        // The seed order fixes the positions: 0 is ABC1D23, which the first test sees as "Placa:
        // ABC1D23", and 1 is HMG4E56, which the report test finds in its HTML.
        HistoricoPosicoesPowerActivity tela = CenarioPower.abrirHistorico(CenarioPower.semear(URL, "power@2024", "ABC1D23", "HMG4E56"),
                posicao, R.id.botaoPosicoesPower, HistoricoPosicoesPowerActivity.class);
        Substituto.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The first dialog must be dismissed through its negative button before the filter is
        // applied. Otherwise the period search runs under an open dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The times have no seconds. The report later reads 00:00:00 to 23:59:59, so the screen
        // adds the seconds itself.
        CenarioPower.filtrar(tela, "10/05/2024", "00:00", "10/05/2024", "23:59");
        return tela;
    }

    @Test
    public void listaAsPosicoesDoPeriodoEMostraTodasNoMapa() {
        HistoricoPosicoesPowerActivity tela = abrirEBuscar(0);
        RecyclerView lista = tela.findViewById(R.id.recycler_ultimas_posicoes);
        // The wait covers the asynchronous answer. Vehicle 0 has three positions in the period,
        // and index 2 is the third row.
        Substituto.aguardar(() -> CenarioPower.itens(lista) == 3);
        assertEquals("Rua da Bahia, 900 - Centro, Belo Horizonte",
                ((TextView) CenarioPower.item(lista, 2).findViewById(R.id.textoEnderecoPosicaoPower)).getText().toString());

        // Switching to the map hides the list as INVISIBLE rather than GONE. It also puts one
        // marker per listed position, three here, and centres the camera at latitude -19.9208.
        tela.findViewById(R.id.botao_mostrar_mapa).performClick();
        GoogleMap mapa = CenarioPower.mapa(tela, R.id.mapaPosicoesPower);
        assertEquals(3, mapa.getMarcadores().size());
        assertEquals(-19.9208, mapa.getCameraPosition().target.latitude, 1e-6);
        assertEquals(View.INVISIBLE, lista.getVisibility());
        assertEquals("Placa: ABC1D23", ((TextView) tela.findViewById(R.id.placa)).getText().toString());
    }

    @Test
    public void novaBuscaMostraNoMapaSoAsPosicoesDoNovoPeriodo() {
        HistoricoPosicoesPowerActivity tela = abrirEBuscar(0);
        RecyclerView lista = tela.findViewById(R.id.recycler_ultimas_posicoes);
        Substituto.aguardar(() -> CenarioPower.itens(lista) == 3);
        tela.findViewById(R.id.botao_mostrar_mapa).performClick();

        // The second period gives a single position. A map that kept the earlier markers would
        // show four instead of one.
        CenarioPower.filtrar(tela, "11/05/2024", "00:00", "11/05/2024", "23:59");
        Substituto.aguardar(() -> CenarioPower.itens(lista) == 1);
        tela.findViewById(R.id.botao_mostrar_mapa).performClick();
        GoogleMap mapa = CenarioPower.mapa(tela, R.id.mapaPosicoesPower);
        assertEquals(1, mapa.getMarcadores().size());
        // The one marker left is the new period's position, at latitude -19.8950.
        assertEquals(-19.8950, mapa.getMarcadores().get(0).getPosition().latitude, 1e-6);
    }

    @Test
    public void oRelatorioDoPeriodoAbreEmPaginaParaSalvarEmPDF() {
        HistoricoPosicoesPowerActivity tela = abrirEBuscar(1);
        // Vehicle 1 has exactly one position in the searched period.
        Substituto.aguardar(() -> CenarioPower.itens(tela.findViewById(R.id.recycler_ultimas_posicoes)) == 1);

        ((Toolbar) tela.findViewById(R.id.toolbar_modal)).getMenu().performIdentifierAction(R.id.item_menu_pdf, 0);
        // The PDF menu action does not render anything in place. It starts another screen, and
        // this takes the intent it queued.
        Intent intent = CenarioPower.proxima(tela);
        assertEquals(WebViewRelatorioPDFPower.class.getName(), intent.getComponent().getClassName());
        String html = intent.getStringExtra("HTML_PDF");
        // The HTML must carry the plate, the header text, the period with seconds added and one
        // record code, and it must lack another code. This pins which rows go into the report.
        assertTrue(html, html.contains("HMG4E56") && html.contains("NORVOLIN PROTECAO VEICULAR")
                && html.contains("10/05/2024 - 00:00:00 a\n10/05/2024 - 23:59:59") && html.contains("PW-60112")
                && html.contains("10/05/2024\n09:30:00") && !html.contains("PW-50871"));

        WebViewRelatorioPDFPower relatorio = CenarioPower.abrir(WebViewRelatorioPDFPower.class, intent).get();
        WebView webView = relatorio.findViewById(R.id.webViewGenerica);
        // The report screen loads the extra unchanged through loadDataWithBaseURL, so its data
        // equals the string that was sent.
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void sessaoVencidaEntraDeNovoEPlacaForaDoRastreadorFechaATela() {
        // The second plate, JKL5M67, is the one the tracker returns nothing for in the last half
        // of this test.
        ConfiguracaoPower configuracaoPower = CenarioPower.semear(URL, "power@2024", "ABC1D23", "JKL5M67");
        // The screen is opened directly rather than from the Power home. So the vehicle list is
        // copied from the stored user data into the configuration the intent carries.
        configuracaoPower.setListaVeiculos(new Globals(CenarioPower.contexto()).consultarDadosUsuario().getListaVeiculos());
        Intent intent = new Intent(CenarioPower.contexto(), HistoricoPosicoesPowerActivity.class)
                .putExtra("configuracaoPower", configuracaoPower)
                .putExtra("autenticacaoLoginPower", new Gson().fromJson("{\"token\":\"vencido\"}", AutenticacaoLoginPower.class))
                .putExtra("placaSelecionada", "ABC1D23");
        // The intent carries a token the server does not accept. The screen is expected to sign in
        // again by itself rather than fail outright.
        ActivityController<HistoricoPosicoesPowerActivity> vencida = CenarioPower.abrir(HistoricoPosicoesPowerActivity.class, intent);
        Substituto.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Histórico não encontrado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Exactly one login shows the screen renewed the session once after the refused token.
        assertEquals(1, ServidorSubstituto.api(ApiPower.class).logins());

        vencida.pause().stop();
        // Resetting the dialog shadow makes the next wait match only the dialog of the new screen,
        // not the one already shown.
        ShadowAlertDialog.reset();
        // Position 1 is JKL5M67, so the screen asks the tracker for a plate it has no data for.
        HistoricoPosicoesPowerActivity tela = CenarioPower.abrirHistorico(configuracaoPower, 1, R.id.botaoPosicoesPower, HistoricoPosicoesPowerActivity.class);
        Substituto.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nenhuma informação encontrada para este veículo.", shadowOf(alerta).getMessage().toString());
        alerta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the no-information alert closes the screen.
        Substituto.aguardar(tela::isFinishing);
    }
}
