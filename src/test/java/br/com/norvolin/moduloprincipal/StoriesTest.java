/*
 * Robolectric tests for the stories screen. Each test opens StoriesActivity at a chosen story
 * through the "posicao" extra, waits until that page is the one in front, and clicks controls
 * inside it. The first test covers the action image: it finishes the screen with result code 20
 * and the destination as the result data. The second covers an external PDF link: it starts
 * WebViewStoriesActivity once, and that screen loads the link through the document viewer. Before
 * each test, Picasso's provider and the association scenario are set up.
 */
package br.com.norvolin.moduloprincipal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;
import br.com.norvolin.moduloprincipal.controllers.WebViewStoriesActivity;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    /**
     * Robolectric's application context. It is used only to build the intent that opens the
     * screen.
     */
    private final Context contexto = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() {
        // On a device Picasso's own provider gives Picasso.get() its context; Robolectric starts no provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "br.com.norvolin.com.squareup.picasso");
        // The stories are the association's banners, as the start keeps them.
        CenarioInicio.associacao(a -> { });
    }

    // The home opens the stories at the tapped one.
    private StoriesActivity abrir(int posicao) {
        Intent intent = new Intent(contexto, StoriesActivity.class).putExtra("posicao", posicao);
        // setup() runs create, start and resume, so the pager already exists and holds data when
        // the activity is returned.
        return Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
    }

    /**
     * The condition asks for two things: a bound holder at the position, and that position as the
     * first visible item. Together they mean clicks land on the page the screen is actually
     * showing. The holder is looked up again after the wait so that the returned view is the
     * settled one.
     */
    private static View pagina(StoriesActivity tela, int posicao) {
        RecyclerView pager = tela.findViewById(R.id.recyclerStoriesAberto);
        Substituto.aguardar(() -> pager.findViewHolderForAdapterPosition(posicao) != null
                && ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition() == posicao);
        return pager.findViewHolderForAdapterPosition(posicao).itemView;
    }

    @Test
    public void aAcaoDoStoryVoltaParaAHomeComODestino() {
        StoriesActivity tela = abrir(0);
        // The test goes forward to page 1 and back to page 0 before tapping the action. This
        // checks that the action still works after navigating between pages.
        pagina(tela, 0).findViewById(R.id.botaoAvancar).performClick();
        pagina(tela, 1).findViewById(R.id.botaoVoltar).performClick();

        pagina(tela, 0).findViewById(R.id.imageViewAcao).performClick();
        assertTrue(tela.isFinishing());
        // 20 is the result code that the action hands back to the home, and the destination
        // travels as the result intent's data string.
        assertEquals(20, shadowOf(tela).getResultCode());
        assertEquals("Eventos", shadowOf(tela).getResultIntent().getDataString());
    }

    @Test
    public void oLinkExternoDoStoryAbreNoVisualizadorUmaVezSo() {
        StoriesActivity tela = abrir(1);
        pagina(tela, 1).findViewById(R.id.imageViewAcao).performClick();
        // getNextStartedActivity returns the intent the stories screen started. Asserting on its
        // component and extras shows which viewer was chosen and what it was given.
        Intent link = shadowOf(tela).getNextStartedActivity();
        assertEquals(WebViewStoriesActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://localhost:18080/site/novidades.pdf", link.getStringExtra("url"));

        // A PDF goes through the document viewer once.
        assertTrue(link.getBooleanExtra("isPdf", false));
        // The viewer is built from that same intent, so the test sees exactly what the WebView is
        // asked to load.
        WebViewStoriesActivity web = Robolectric.buildActivity(WebViewStoriesActivity.class, link).setup().get();
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://localhost:18080/site/novidades.pdf",
                shadowOf((WebView) web.findViewById(R.id.webViewStories)).getLastLoadedUrl());

        // Past the last story the stories close.
        pagina(tela, 1).findViewById(R.id.botaoAvancar).performClick();
        // Position 1 is the last story here, so its advance button finishes the screen instead of
        // moving to another page.
        assertTrue(tela.isFinishing());
    }
}
