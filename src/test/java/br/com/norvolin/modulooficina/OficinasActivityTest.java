/*
 * Checks that the workshop list, opened with no extras, fills its RecyclerView from the server
 * with the association's workshops, in order and with their phones, and hides the empty-list
 * message. Substituto is started before each test and stopped after it.
 */
package br.com.norvolin.modulooficina;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.modulooficina.controllers.OficinasActivity;

@RunWith(RobolectricTestRunner.class)
public class OficinasActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    @Test
    public void listaAsOficinasDaAssociacao() {
        // Controlador opens it with no extras; the list is the app's association's (the first base, 101).
        OficinasActivity tela = Robolectric.buildActivity(OficinasActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerOficinas);
        // The adapter is filled once the request returns; the wait ends as soon as it has at least
        // one item.
        Substituto.aguardar(() -> lista.getAdapter().getItemCount() > 0);
        // Measuring and laying out at a phone size of 1080 by 1920 makes the RecyclerView create
        // its rows, so getChildCount below counts them.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);

        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            nomes.add(((TextView) lista.getChildAt(i).findViewById(R.id.textoNomeOficina)).getText().toString());
        }
        // Rows are read top to bottom, so the expected list is also the adapter's order.
        assertEquals(List.of("Oficina Mecânica Horizonte", "Funilaria e Pintura Contorno"), nomes);
        assertEquals("(31)3444-5566", ((TextView) lista.getChildAt(0).findViewById(R.id.textoTelefoneOficina)).getText().toString());
        // The empty-list message stays hidden once workshops are found.
        assertEquals(View.GONE, tela.findViewById(R.id.textoNenhumaOficina).getVisibility());
    }
}
