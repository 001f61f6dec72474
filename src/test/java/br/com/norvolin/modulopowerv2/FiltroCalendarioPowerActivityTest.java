/*
 * Checks that the period filter refuses a date that does not exist and a start after the end, each
 * time with a toast and the screen left open, and that a valid period comes back as RESULT_OK with
 * a DadosFiltro extra. Every case opens a fresh filter through CenarioPower.preencherFiltro, and
 * encerrar closes all of them after the test.
 */
package br.com.norvolin.modulopowerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.modulopowerv2.controller.FiltroCalendarioPowerActivity;
import br.com.norvolin.modulopowerv2.dto.DadosFiltro;

@RunWith(RobolectricTestRunner.class)
public class FiltroCalendarioPowerActivityTest {

    @After
    public void parar() {
        CenarioPower.encerrar();
    }

    /**
     * One intent serves all three filter screens opened in the test.
     */
    private final Intent intent = new Intent(CenarioPower.contexto(), FiltroCalendarioPowerActivity.class);

    @Test
    public void dataInexistenteEInicioDepoisDoFimSaoRecusados() {
        // 31/02 does not exist, so the date is refused even though it would fall before the end.
        Activity filtro = CenarioPower.preencherFiltro(intent, "31/02/2024", "08:00", "01/03/2024", "09:00");
        assertTrue(ShadowToast.showedToast("Informe data (dd/mm/aaaa) e hora (hh:mm) válidas."));
        assertFalse(filtro.isFinishing());

        filtro = CenarioPower.preencherFiltro(intent, "10/05/2024", "18:00", "10/05/2024", "08:00");
        assertTrue(ShadowToast.showedToast("O início do período deve ser anterior ao fim."));
        assertFalse(filtro.isFinishing());

        // A period that crosses midnight is valid as long as the start comes first.
        filtro = CenarioPower.preencherFiltro(intent, "09/05/2024", "23:30", "10/05/2024", "08:15");
        assertEquals(Activity.RESULT_OK, shadowOf(filtro).getResultCode());
        DadosFiltro dadosFiltro = (DadosFiltro) shadowOf(filtro).getResultIntent().getSerializableExtra("DadosFiltro");
        // Dates come back as yyyy-MM-dd, the start hour gains :00 seconds and the end hour :59, so
        // 08:15 covers that whole last minute.
        assertEquals("2024-05-09 23:30:00 2024-05-10 08:15:59",
                dadosFiltro.dataInicial + " " + dadosFiltro.horaInicial + " " + dadosFiltro.dataFinal + " " + dadosFiltro.horaFinal);
    }
}
