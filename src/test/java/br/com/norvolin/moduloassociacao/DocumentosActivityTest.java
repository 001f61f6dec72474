/*
 * Checks that DocumentosActivity lists the association's documents and the logged-in associate's
 * documents in two containers. A touched document's link opens with ACTION_VIEW, and a single
 * notice row appears when the associate has none. abrirComo writes the login and association code
 * to Globals before building the activity, since the screen takes no extras. It returns only once
 * loading has finished.
 */
package br.com.norvolin.moduloassociacao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociacao.controllers.DocumentosActivity;

@RunWith(RobolectricTestRunner.class)
public class DocumentosActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    private static DocumentosActivity abrirComo(String login) {
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        globals.gravarLogin(login);
        globals.gravarCodigoAssociacaoLoginUsuario(101);
        // Controlador opens it with no extras.
        DocumentosActivity tela = Robolectric.buildActivity(DocumentosActivity.class).setup().get();
        // Ready means the progress view is GONE and the associate container has a child; the empty
        // case also passes because the notice is itself a row.
        Substituto.aguardar(() -> tela.findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE
                && ((ViewGroup) tela.findViewById(R.id.linearDocumentosAssociado)).getChildCount() > 0);
        return tela;
    }

    /**
     * Collects textoDescricaoDocumento from each child in order, so the assertions check both
     * content and order.
     */
    private static List<String> descricoes(DocumentosActivity tela, int idLista) {
        List<String> descricoes = new ArrayList<>();
        ViewGroup lista = tela.findViewById(idLista);
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Every row, the empty notice included, needs a textoDescricaoDocumento view, or the
            // cast and getText call fail.
            descricoes.add(((TextView) lista.getChildAt(i).findViewById(R.id.textoDescricaoDocumento)).getText().toString());
        }
        return descricoes;
    }

    @Test
    public void mostraOsDocumentosDaAssociacaoEDoAssociadoEAbreOTocado() {
        DocumentosActivity tela = abrirComo("52998224725");

        assertEquals(List.of("Regulamento", "Estatuto social"), descricoes(tela, R.id.linearDocumentosAssociacao));
        assertEquals(List.of("Termo de filiação", "Vistoria ABC1D23"), descricoes(tela, R.id.linearDocumentosAssociado));

        ((ViewGroup) tela.findViewById(R.id.linearDocumentosAssociado)).getChildAt(1).performClick();
        // Tapping the second associate row opens that document's URL.
        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, aberto.getAction());
        assertEquals("http://localhost:18080/site/documentos/vistoria-7001.pdf", aberto.getDataString());
    }

    @Test
    public void associadoSemDocumentosVeOAvisoDeListaVazia() {
        DocumentosActivity tela = abrirComo("11144477735");

        // The association's documents stay the same for another associate; only the second
        // container changes.
        assertEquals(List.of("Regulamento", "Estatuto social"), descricoes(tela, R.id.linearDocumentosAssociacao));
        assertEquals(List.of("Nenhum documento disponível."), descricoes(tela, R.id.linearDocumentosAssociado));
    }
}
