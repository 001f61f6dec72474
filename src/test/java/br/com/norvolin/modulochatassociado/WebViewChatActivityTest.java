/*
 * Tests the chat screen. A ConfiguracoesChat with association code 101 goes in the "configuracao"
 * extra, and the WebView loads the given chat link or, when the link is null, a bundled HTML page
 * named after the association code. Each opening is also recorded on ApiAssociacao as an access
 * whose Modulo names the chat kind, read by ultimoAcesso.
 */
package br.com.norvolin.modulochatassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.Substituto;
import br.com.norvolin.configuracoeschat.ConfiguracoesChat;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class WebViewChatActivityTest {

    private final Context contexto = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    // Controlador.moduloChatOnline: the association's code, and the module's Url for EZChat.
    private WebView abrir(String linkChat) {
        ConfiguracoesChat configuracao = new ConfiguracoesChat();
        configuracao.setCodigoAssociacao("101");
        configuracao.setLinkChat(linkChat);
        Intent intent = new Intent(contexto, WebViewChatActivity.class).putExtra("configuracao", configuracao);
        // setup() takes the activity through resume, by which point the WebView has been told what
        // to load, so the returned view can be checked at once.
        return Robolectric.buildActivity(WebViewChatActivity.class, intent).setup().get().findViewById(R.id.webviewChat);
    }

    private static String ultimoAcesso() {
        // The access is recorded after the screen opens, so a non-empty list is awaited; get(0)
        // then reads the first recorded access.
        Substituto.aguardar(() -> !ServidorSubstituto.api(ApiAssociacao.class).acessos().isEmpty());
        return ServidorSubstituto.api(ApiAssociacao.class).acessos().get(0).get("Modulo").getAsString();
    }

    @Test
    public void ezChatAbreOLinkDaAssociacaoEOsLinksDaConversaNoNavegador() {
        WebView chat = abrir("http://localhost:18080/site/chat");
        assertEquals("http://localhost:18080/site/chat", shadowOf(chat).getLastLoadedUrl());
        assertEquals("ChatEzChat", ultimoAcesso());

        // Links inside the chat page are intercepted: the client returns true, an ACTION_VIEW for
        // the link is started on the application, and the WebView's last loaded page is still the
        // chat.
        assertTrue(shadowOf(chat).getWebViewClient().shouldOverrideUrlLoading(chat, "https://exemplo.com.br/boleto"));
        Intent navegador = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals("https://exemplo.com.br/boleto", navegador.getDataString());
        assertEquals("http://localhost:18080/site/chat", shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void jivoChatAbreAPaginaDaAssociacaoNoAplicativo() {
        WebView chat = abrir(null);
        // With a null link the page comes from the app's assets, with the association code 101 in
        // the file name.
        assertEquals("file:///android_asset/html/index_101.html", shadowOf(chat).getLastLoadedUrl());
        assertEquals("ChatJivoChat", ultimoAcesso());
    }
}
