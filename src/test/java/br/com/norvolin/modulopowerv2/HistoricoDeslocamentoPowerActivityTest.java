/*
 * Tests the Power trip history screen, opened through the vehicle list and history buttons for the
 * first of two seeded vehicles. Each test starts from the dialog the screen shows when its first
 * search finds nothing. From there the tests run searches through the period filter and check the
 * trip list, the map markers and camera, that each new search replaces the last one's results, the
 * empty report and the error when the server is down. CenarioPower.encerrar closes every screen
 * and stops Substituto after each test.
 */
package br.com.norvolin.modulopowerv2;

import static br.com.norvolin.modulopowerv2.CenarioPower.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.Substituto;
import br.com.norvolin.modulopowerv2.controller.FiltroCalendarioPowerActivity;
import br.com.norvolin.modulopowerv2.controller.HistoricoDeslocamentoPowerActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoricoDeslocamentoPowerActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioPower.encerrar();
    }

    private HistoricoDeslocamentoPowerActivity abrir() {
        // Position 0 picks the first vehicle and botaoDeslocamentosPower opens this screen.
        HistoricoDeslocamentoPowerActivity tela = CenarioPower.abrirHistorico(CenarioPower.semear(URL, "power@2024", "ABC1D23", "HMG4E56"),
                0, R.id.botaoDeslocamentosPower, HistoricoDeslocamentoPowerActivity.class);
        // Today's trips: the data has none, so the screen offers a new search.
        Substituto.aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Opening fails here if the dialog has another title, so every test starts from the same
        // state.
        assertEquals("Histórico não encontrado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        return tela;
    }

    @Test
    public void mostraOsDeslocamentosDoPeriodoEAsRotasNoMapa() {
        HistoricoDeslocamentoPowerActivity tela = abrir();
        // The dialog's positive button starts the filter.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = CenarioPower.proxima(tela);
        assertEquals(FiltroCalendarioPowerActivity.class.getName(), intent.getComponent().getClassName());
        FiltroCalendarioPowerActivity filtro = CenarioPower.preencherFiltro(intent, "10/05/2024", "00:00", "10/05/2024", "23:59");
        // The result is handed back by hand, as CenarioPower.filtrar does, because this filter was
        // opened from the dialog rather than the menu.
        shadowOf(tela).receiveResult(intent, shadowOf(filtro).getResultCode(), shadowOf(filtro).getResultIntent());

        RecyclerView lista = tela.findViewById(R.id.recicleViewInformacoesRotas);
        // Two trips in the data for 10/05/2024.
        Substituto.aguardar(() -> CenarioPower.itens(lista) == 2);
        GoogleMap mapa = CenarioPower.mapa(tela, R.id.mapaRotaPower);
        Marker origem = mapa.getMarcadores().get(0);
        // Before any tap, the first marker is the first trip's origin.
        assertEquals("Origem", origem.getTitle());
        assertEquals(-19.9245, origem.getPosition().latitude, 1e-6);

        // The second trip has no start: a tap shows only its end, centred on it.
        CenarioPower.item(lista, 1).performClick();
        // The tap clears the earlier markers, leaving the destination alone.
        assertEquals(1, mapa.getMarcadores().size());
        Marker destino = mapa.getMarcadores().get(0);
        assertEquals("Destino", destino.getTitle());
        assertEquals(destino.getPosition(), mapa.getCameraPosition().target);
        assertEquals(-19.9208, destino.getPosition().latitude, 1e-6);
        assertEquals(-43.9389, destino.getPosition().longitude, 1e-6);
    }

    @Test
    public void cadaNovoPeriodoSubstituiOsDeslocamentosDoAnterior() {
        HistoricoDeslocamentoPowerActivity tela = abrir();
        RecyclerView lista = tela.findViewById(R.id.recicleViewInformacoesRotas);

        // 08:00 to 12:00 holds one trip, starting at 08:02:10.
        CenarioPower.filtrar(tela, "10/05/2024", "08:00", "10/05/2024", "12:00");
        Substituto.aguardar(() -> CenarioPower.itens(lista) == 1);
        assertEquals("Deslocamento - 2024-05-10 08:02:10", ((TextView) CenarioPower.item(lista, 0).findViewById(R.id.textoTipoRotaPower)).getText().toString());

        CenarioPower.filtrar(tela, "10/05/2024", "00:00", "11/05/2024", "23:59");
        // Two days give three trips, the new one last; a list that appended to the previous search
        // would reach four.
        Substituto.aguardar(() -> CenarioPower.itens(lista) == 3);
        assertEquals("Deslocamento - 2024-05-11 09:48:00", ((TextView) CenarioPower.item(lista, 2).findViewById(R.id.textoTipoRotaPower)).getText().toString());
    }

    @Test
    public void semBuscaNaoHaRelatorioEServidorForaDoArMostraOErro() {
        HistoricoDeslocamentoPowerActivity tela = abrir();
        ((Toolbar) tela.findViewById(R.id.toolbar_modal)).getMenu().performIdentifierAction(R.id.item_menu_pdf, 0);
        // With no search run yet, the PDF menu item only shows this message.
        assertEquals("Nenhuma informação para gerar o relatório.\nPor favor realize uma nova busca.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Stopping Substituto before the search makes the request fail.
        Substituto.parar();
        CenarioPower.filtrar(tela, "10/05/2024", "00:00", "10/05/2024", "23:59");
        // The failed request's reason (no connection, or another process's answer on the port).
        Substituto.aguardar(() -> ShadowToast.shownToastCount() == 1);
        // A failed request leaves the list without an adapter.
        assertNull(((RecyclerView) tela.findViewById(R.id.recicleViewInformacoesRotas)).getAdapter());
    }
}
