/*
 * Tests the invoice tab of the finance module. Financeiro.logar writes the associate into Globals,
 * then the Intent from Controlador.moduloFinanceiro opens PrincipalFinanceiroActivity. Its invoice
 * list is checked for order, plates, value format and status colours. Other tests drive the filter
 * screen and feed its result back, open the second copy with its PDF and share Intent, and cover a
 * refused password. The helpers wait for the list's adapter, lay the list out so rows exist, and
 * read one text column across the rows.
 */
package br.com.norvolin.modulofinanceiro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.modulofinanceiro.Financeiro.texto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.controller.PrincipalFinanceiroActivity;
import br.com.norvolin.modulofinanceiro.controller.fatura.WebViewSegundaVia;
import br.com.norvolin.modulofinanceiro.controller.filtro.FiltroFaturaActivity;

@RunWith(RobolectricTestRunner.class)
public class FaturasTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    /**
     * Waits until the adapter is set, since the invoices load after setup, then lays the list out
     * through Financeiro.lista so the rows can be read.
     */
    private static RecyclerView faturas(PrincipalFinanceiroActivity tela) {
        Substituto.aguardar(() -> ((RecyclerView) tela.findViewById(R.id.recyclerViewFaturas)).getAdapter() != null);
        return Financeiro.lista(tela, R.id.recyclerViewFaturas);
    }

    /**
     * Reads the same TextView id from each laid-out row in row order; only rows that exist as
     * child views are covered, which is why Financeiro.lista lays the list out 8000 pixels tall.
     */
    private static String[] coluna(RecyclerView lista, int id) {
        String[] textos = new String[lista.getChildCount()];
        for (int i = 0; i < textos.length; i++) textos[i] = texto(lista.getChildAt(i), id);
        return textos;
    }

    /** Opens the filter from the tab, acts on it, taps "Filtrar" and hands its result back to the tab. */
    private static void filtrar(PrincipalFinanceiroActivity tela, Consumer<FiltroFaturaActivity> acoes) {
        tela.findViewById(R.id.botaoFiltrarFaturas).performClick();
        // getNextStartedActivity takes the Intent off the queue; the same Intent is passed to
        // receiveResult later so the result matches this request.
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals(FiltroFaturaActivity.class.getName(), pedido.getComponent().getClassName());
        FiltroFaturaActivity filtro = Financeiro.abrir(FiltroFaturaActivity.class, pedido);
        acoes.accept(filtro);
        filtro.findViewById(R.id.botaoFiltrar).performClick();
        assertTrue(filtro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filtro).getResultCode());
        // Activities built separately don't pass results to each other here, so the filter's
        // result Intent is handed to the tab by hand; the tab then shows the filtered list read by
        // the caller.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, shadowOf(filtro).getResultIntent());
    }

    @Test
    public void listaAsFaturasDoAssociadoComSituacaoEmCoresEAbreASegundaVia() {
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        PrincipalFinanceiroActivity tela = Financeiro.abrir(Controlador::moduloFinanceiro);
        assertEquals("Segunda Via", ((TextView) tela.findViewById(R.id.text_title_activity_modal)).getText().toString());

        RecyclerView lista = faturas(tela);
        // Only this associate's, latest due first.
        assertArrayEquals(new String[]{"HMG4E56", "ABC1D23", "HMG4E56", "ABC1D23", "HMG4E56", "ABC1D23", "HMG4E56", "ABC1D23"},
                coluna(lista, R.id.txtPlacasItemFatura));
        assertArrayEquals(new String[]{"15/04/2024", "10/04/2024", "15/03/2024", "10/03/2024", "15/02/2024", "10/02/2024", "15/01/2024", "10/01/2024"},
                coluna(lista, R.id.txtDataVencimentoItemFatura));
        // Row 1 is the second-latest invoice; its value is shown with the R$ prefix and a comma as
        // the decimal separator.
        assertEquals("R$ 199,90", texto(lista.getChildAt(1), R.id.txtValorItemFatura));
        // Each status in its colour; one the app doesn't know looks pending.
        String[] situacoes = {"EM ANALISE", "ABERTO", "ABERTO", "PENDENTE", "CANCELADO", "VENCIDO", "BAIXADO", "BAIXADO"};
        // Index i pairs with situacoes[i]. Each expected colour is resolved through ContextCompat,
        // so the check follows the colour resources rather than fixed ARGB values.
        int[] cores = {R.color.cor_aviso_baixo, R.color.cor_aviso_alto, R.color.cor_aviso_alto, R.color.cor_aviso_baixo,
                R.color.cor_escuro_alto, R.color.cor_erro_baixo, R.color.cor_sucesso_baixo, R.color.cor_sucesso_baixo};
        assertArrayEquals(situacoes, coluna(lista, R.id.txtStatusFatura));
        for (int i = 0; i < cores.length; i++) {
            TextView situacao = lista.getChildAt(i).findViewById(R.id.txtStatusFatura);
            // The status text is the assertion message, so a failure names the status whose colour
            // was wrong.
            assertEquals(situacoes[i], ContextCompat.getColor(contexto(), cores[i]), situacao.getCurrentTextColor());
        }

        // The click goes to the row's linearListaFatura, not to the row view itself.
        lista.getChildAt(1).findViewById(R.id.linearListaFatura).performClick();
        Intent segundaVia = shadowOf(tela).getNextStartedActivity();
        assertEquals(WebViewSegundaVia.class.getName(), segundaVia.getComponent().getClassName());
        // The invoice travels as JSON in the "fatura" extra and is parsed back into ClasseBoleto.
        // Its due date keeps the year-month-day form, while the list shows day/month/year.
        ClasseBoleto fatura = new Gson().fromJson(segundaVia.getStringExtra("fatura"), ClasseBoleto.class);
        assertEquals("2024-04-10", fatura.getData_vencimento());
        assertTrue(fatura.getUrl().startsWith("http://localhost:18080/"));
    }

    @Test
    public void filtroMostraAsFaturasDaPlacaEscolhidaEmOrdemCrescente() {
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        PrincipalFinanceiroActivity tela = Financeiro.abrir(Controlador::moduloFinanceiro);
        faturas(tela);

        // Chooses the first plate offered (ABC1D23) and ascending order. Only that plate's four
        // invoices remain, earliest due first.
        filtrar(tela, filtro -> {
            RecyclerView placas = Financeiro.lista(filtro, R.id.recyclerPlacasFiltro);
            assertEquals("ABC1D23", ((TextView) placas.getChildAt(0)).getText().toString());
            placas.getChildAt(0).performClick();
            filtro.findViewById(R.id.botaoCrescenteFiltro).performClick();
        });

        RecyclerView lista = Financeiro.lista(tela, R.id.recyclerViewFaturas);
        assertArrayEquals(new String[]{"ABC1D23", "ABC1D23", "ABC1D23", "ABC1D23"}, coluna(lista, R.id.txtPlacasItemFatura));
        assertArrayEquals(new String[]{"10/01/2024", "10/02/2024", "10/03/2024", "10/04/2024"}, coluna(lista, R.id.txtDataVencimentoItemFatura));
    }

    @Test
    public void filtroSemPlacaMostraAFaturaIndisponivel() {
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        PrincipalFinanceiroActivity tela = Financeiro.abrir(Controlador::moduloFinanceiro);
        faturas(tela);

        // Filtering without choosing any plate yields a single placeholder row: the unavailable
        // block is VISIBLE and the invoice block is INVISIBLE rather than GONE.
        filtrar(tela, filtro -> { });

        RecyclerView lista = Financeiro.lista(tela, R.id.recyclerViewFaturas);
        assertEquals(1, lista.getChildCount());
        assertEquals(View.VISIBLE, lista.getChildAt(0).findViewById(R.id.constraintFaturaIndisponivel).getVisibility());
        assertEquals(View.INVISIBLE, lista.getChildAt(0).findViewById(R.id.linearListaFatura).getVisibility());
    }

    @Test
    public void segundaViaMostraOPdfECompartilhaPeloFileProvider() {
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        PrincipalFinanceiroActivity principal = Financeiro.abrir(Controlador::moduloFinanceiro);
        faturas(principal).getChildAt(0).findViewById(R.id.linearListaFatura).performClick();
        // Both downloads run in turn on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The second-copy Intent was queued by the click on row 0, the latest invoice, whose plate
        // HMG4E56 must appear in the PDF text.
        WebViewSegundaVia tela = Financeiro.abrir(WebViewSegundaVia.class, shadowOf(principal).getNextStartedActivity());

        PDFView pdf = tela.findViewById(R.id.idPDFView);
        Substituto.aguardar(() -> pdf.getDocumento() != null);
        // The bytes handed to the viewer are read as text to check the PDF header and the plate
        // line; their length must equal the cached fatura.pdf, which is the file the share sends.
        String documento = new String(pdf.getDocumento(), StandardCharsets.UTF_8);
        assertTrue(documento.startsWith("%PDF-") && documento.contains("(Placa: HMG4E56)"));
        assertEquals(View.GONE, tela.findViewById(R.id.progressViewPadrao).getVisibility());
        assertEquals(pdf.getDocumento().length, new File(tela.getCacheDir(), "fatura.pdf").length());

        // The toolbar's custom button shares the cached file as ACTION_SEND with the PDF type and
        // a content Uri from the FileProvider, not a file path.
        tela.findViewById(R.id.botaoCustomizavelToolbarSimples).performClick();
        Intent envio = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        assertEquals(Uri.parse("content://br.com.norvolin/cache/fatura.pdf"), envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void senhaRecusadaMostraOErroDaAssociacao() {
        // Only the stored password is wrong, so the refusal comes back when the tab sends the
        // login to the server while loading.
        Financeiro.logar(CenarioInicio.dados(), "senhaErrada");
        PrincipalFinanceiroActivity tela = Financeiro.abrir(Controlador::moduloFinanceiro);

        dialogo("Login ou senha inválidos.");
        // After the refusal the list keeps no adapter and the progress view is hidden.
        assertEquals(null, ((RecyclerView) tela.findViewById(R.id.recyclerViewFaturas)).getAdapter());
        assertEquals(View.GONE, tela.findViewById(R.id.progressViewPadrao).getVisibility());
    }
}
