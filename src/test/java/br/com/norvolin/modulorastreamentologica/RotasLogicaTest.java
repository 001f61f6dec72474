/*
 * Robolectric tests for the route history screen of vehicle "101": choosing a period through the
 * date dialog, the summary and positions tabs, the report sent for printing, the cases where a
 * report is refused, and a query retried after its session expired. iniciar opens the screen and
 * waits until the first query, which has no positions, shows the empty state with exactly one
 * route request recorded. Index 1 of trajetosPedidos is therefore always the query a test makes
 * itself. escolherPeriodo fills the date dialog, and gerarPdf fires the report menu item.
 */
package br.com.norvolin.modulorastreamentologica;

import static br.com.norvolin.modulorastreamentologica.LogicaTestes.CPF;
import static br.com.norvolin.modulorastreamentologica.LogicaTestes.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulorastreamentologica.controllers.WebViewRelatorioRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.controllers.historico.PosicoesFragment;
import br.com.norvolin.modulorastreamentologica.controllers.historico.RotasActivity;
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica;
import br.com.norvolin.servidor.ApiLogica;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class RotasLogicaTest {

    /**
     * Both fields are set again in iniciar before each test, so no state carries over between
     * tests.
     */
    private ApiLogica api;
    private RotasActivity tela;

    @Before
    public void iniciar() {
        Substituto.iniciar();
        api = ServidorSubstituto.api(ApiLogica.class);
        tela = LogicaTestes.abrir(RotasActivity.class, "classeRastreamentoLogica", LogicaTestes.comVeiculo(LogicaTestes.sessao(CPF), "101"));
        // The first query is today's, which has no positions.
        Substituto.aguardar(() -> tela.findViewById(R.id.constraintEmptyStateResumo).getVisibility() == View.VISIBLE
                && api.trajetosPedidos().size() == 1);
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    private void escolherPeriodo(String inicio, String fim) {
        tela.findViewById(R.id.botaoEscolherData).performClick();
        Dialog datas = ShadowDialog.getLatestDialog();
        ((EditText) datas.findViewById(R.id.textoDataInicialLogica)).setText(inicio);
        // Without an end date only the start field is filled, giving a single-day query; an end
        // date first ticks the checkbox that enables the end field.
        if (fim != null) {
            ((AppCompatCheckBox) datas.findViewById(R.id.checkBoxModalDatasLogica)).setChecked(true);
            ((EditText) datas.findViewById(R.id.textoDataFinalLogica)).setText(fim);
        }
        datas.findViewById(R.id.botaoConfirmarModalDatasLogica).performClick();
        // The period counts as loaded once the summary's maximum speed reads "62,0 Km/h", the
        // value the substitute's route data yields here; the empty first query never shows it.
        Substituto.aguardar(() -> texto(tela.findViewById(R.id.constraintInformacoesResumo), R.id.textoValorVelocidadeMaxima).equals("62,0 Km/h"));
    }

    private void gerarPdf() {
        ((Toolbar) tela.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_menu_pdf_logica, 0);
    }

    @Test
    public void diaEscolhidoMostraResumoEPosicoes() {
        escolherPeriodo("10/03/2025", null);

        Map<String, String> pedido = api.trajetosPedidos().get(1);
        // A single chosen day becomes a start at 00:00:00 and an end at 23:59:59 of that day, with
        // date and time joined with no separator.
        assertEquals("10/03/202500:00:00", pedido.get("dataInicio"));
        assertEquals("10/03/202523:59:59", pedido.get("dataFim"));
        View resumo = tela.findViewById(R.id.constraintInformacoesResumo);
        assertEquals("Período: 10/03/2025", texto(resumo, R.id.textoPeriodoResumo));
        assertEquals("00:45:00", texto(resumo, R.id.textoValorTempoIgnicaoLigada));
        assertEquals("00:10:00", texto(resumo, R.id.textoValorTempoMotorOcioso));

        ((ViewPager2) tela.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its type among the manager's fragments, because the pager adds
        // it with no id or tag the test can use.
        PosicoesFragment aba = (PosicoesFragment) tela.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosicoesFragment).findFirst().get();
        RecyclerView posicoes = (RecyclerView) aba.getView();
        View ultima = LogicaTestes.linha(posicoes, "12:20:00");
        // The chosen day has eight positions, and the row searched for by its time is the one
        // clicked.
        assertEquals(8, posicoes.getAdapter().getItemCount());
        assertEquals("Segunda-feira, 10/03/2025", texto(ultima, R.id.textoDataPosicao));
        ultima.performClick();

        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.fragmentMapa)).getMapAsync(m -> mapa[0] = m);
        // Clicking a position leaves a single marker on the route map, placed at that position's
        // longitude.
        Substituto.aguardar(() -> mapa[0] != null && mapa[0].getMarcadores().size() == 1);
        assertEquals(-43.94, mapa[0].getMarcadores().get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void relatorioDoPeriodoAbreParaImpressao() {
        escolherPeriodo("10/03/2025", null);
        gerarPdf();

        // The report screen receives the plate and period as extras, while the HTML itself is
        // stored through GlobalsLogica and read back here.
        Intent proxima = CenarioInicio.iniciada(tela, WebViewRelatorioRastreamentoLogica.class);
        assertEquals("ABC1D23", proxima.getStringExtra("placa"));
        assertEquals("10/03/2025", proxima.getStringExtra("periodo"));
        String html = new GlobalsLogica(CenarioInicio.contexto()).consultarHtmlRelatorioPosicoes();
        assertTrue(html.contains("Avenida do Contorno, 5000 - Funcionários"));

        WebViewRelatorioRastreamentoLogica relatorio = CenarioInicio.abrir(proxima);
        WebView pagina = relatorio.findViewById(br.com.norvolin.genericos.R.id.webViewGenerica);
        // The WebView must load exactly the stored HTML, and the toolbar button is made visible.
        assertEquals(html, shadowOf(pagina).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, relatorio.findViewById(br.com.norvolin.genericos.R.id.botaoCustomizavelToolbarSimples).getVisibility());
    }

    @Test
    public void relatorioRecusadoSemPosicoesOuComMaisDeUmaSemana() {
        // Before any period is chosen the screen holds the empty first query, so the report is
        // refused for lack of positions.
        gerarPdf();
        assertEquals("Não existem posições ou paradas para gerar o relatório.", ShadowToast.getTextOfLatestToast());

        // This range spans eleven days, over the one-week limit, so the report is refused and no
        // screen starts.
        escolherPeriodo("01/03/2025", "11/03/2025");
        gerarPdf();
        assertEquals("Para gerar o relatório, selecione um período máximo de uma semana.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void sessaoExpiradaRefazAConsultaComAsMesmasDatas() {
        // The sessions expire before the period is chosen; the second recorded request still
        // carries the chosen start, so the retried query keeps the same dates.
        api.expirarSessoes();
        escolherPeriodo("10/03/2025", null);

        assertEquals(2, api.trajetosPedidos().size());
        assertEquals("10/03/202500:00:00", api.trajetosPedidos().get(1).get("dataInicio"));
    }
}
