/*
 * Robolectric tests for push notifications, run against the substitute server with the association
 * and a logged-in associate in place. The tests seed stored notifications through Globals, or
 * deliver pushes through ServicoNotificacaoPush. They then follow the screens the app opens: the
 * side menu bell, the notification list, the detail, and the splash and login when the user is
 * logged off. The tests also check the unread counter, the permission request, the Firebase token
 * sent to the push API, and how the list reacts when it is shown again. @After ends the scenario
 * before stopping the server.
 */
package br.com.norvolin.modulopushnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.iniciada;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.seguir;
import static br.com.norvolin.CenarioInicio.texto;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLeCuponActivity;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.modulologin.controllers.SplashActivity;
import br.com.norvolin.moduloprincipal.controllers.MenuLateralActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.modulopushnotification.controllers.DetalhesNotificacoesActivity;
import br.com.norvolin.modulopushnotification.controllers.NotificacoesActivity;
import br.com.norvolin.modulopushnotification.servico.ServicoNotificacaoPush;
import br.com.norvolin.servidor.ApiPush;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

    /**
     * Globals wraps the app context. The tests use it to seed the stored notification list, read
     * the unread count and the queue, and log off.
     */
    private final Globals globals = new Globals(contexto());

    @Before
    public void iniciar() {
        Substituto.iniciar();
        associacao(a -> { });
        logado();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    /**
     * Builds one stored notification as JSON. "lida" fills MensagemVisualizada through %s, which
     * gives the bare JSON literal true or false. For example, mensagem("2", "Cupons novos", "Clube
     * de Descontos", false) yields an unread entry whose destination is the club.
     */
    private static String mensagem(String id, String titulo, String tela, boolean lida) {
        return String.format("{\"Id\":\"%s\",\"Titulo\":\"%s\",\"Mensagem\":\"Confira no aplicativo.\",\"Data\":\"12/03/2025\","
                + "\"Hora\":\"10:30\",\"TelaDestino\":\"%s\",\"UrlImagem\":\"\",\"MensagemVisualizada\":%s}", id, titulo, tela, lida);
    }

    @Test
    public void oSinoListaAsNotificacoesEODetalheAbreOModulo() {
        // One message is stored as read and one as unread, so the menu badge shows a count of 1,
        // padded with spaces.
        globals.gravarNotificacaoPush("[" + mensagem("1", "Assembleia", "Eventos", true) + "," + mensagem("2", "Cupons novos", "Clube de Descontos", false) + "]");
        MenuLateralActivity menu = abrir(MenuLateralActivity.class);
        assertEquals(" 1 ", texto(menu, br.com.norvolin.moduloprincipal.R.id.textoNumeroNotificacoesNaoLidas));
        menu.findViewById(br.com.norvolin.moduloprincipal.R.id.botaoSinoNotificacoesMenuLateral).performClick();

        NotificacoesActivity lista = seguir(menu, NotificacoesActivity.class);
        RecyclerView itens = lista.findViewById(R.id.recyclerNotificacoes);
        // The list fills after the screen opens, so the test waits for both rows before reading or
        // clicking them.
        Substituto.aguardar(() -> itens.getChildCount() == 2);
        assertEquals("Cupons novos", texto(lista, R.id.textoTituloNotificacao));
        itens.getChildAt(0).performClick();

        DetalhesNotificacoesActivity detalhe = seguir(lista, DetalhesNotificacoesActivity.class);
        assertEquals("Cupons novos", texto(detalhe, R.id.textoTituloDetalheNotificacao));
        assertEquals("12/03/2025 às 10:30", texto(detalhe, R.id.textoDataHoraDetalheNotificacao));
        // Opening the unread message's detail marks it as viewed, which brings the unread count
        // down to zero.
        assertEquals(0, globals.consultarNumeroNotificacoesPushNaoVisualizadas());

        // The club logs the associate in first, then opens.
        detalhe.findViewById(R.id.botaoVerMaisNotificacao).performClick();
        // Nothing is started at the moment of the tap. The club screen only turns up afterwards,
        // through iniciada.
        assertNull(shadowOf(detalhe).getNextStartedActivity());
        iniciada(detalhe, PrincipalLeCuponActivity.class);
    }

    @Test
    public void semNotificacoesMostraOAvisoESemLoginVoltaAoInicio() {
        NotificacoesActivity lista = abrir(NotificacoesActivity.class);
        // With no stored notifications, the screen shows the empty-list notice.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.linearNaoPossuiNotificacoes).getVisibility());

        globals.efetuarLogoff();
        // Once the user is logged off, opening the list leads to SplashActivity instead of staying
        // on the list.
        iniciada(abrir(NotificacoesActivity.class), SplashActivity.class);
    }

    // A data message as the push host hands it to the app's messaging service.
    private static Intent push(String id, String titulo, String tela) {
        // The intent has the RECEIVE action, a message id, a sent time and a sender. Its extras
        // carry the data keys Titulo, Mensagem and TelaDestino that the messaging service reads.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", id)
                .putExtra("google.sent_time", System.currentTimeMillis()).putExtra("from", "1000")
                .putExtra("Titulo", titulo).putExtra("Mensagem", "Confira no aplicativo.").putExtra("TelaDestino", tela);
    }

    @Test
    public void asMensagensRecebidasFicamNaListaEATocadaAbreSeuDetalheDepoisDoLogin() {
        // The user is logged off first, so the tapped notification has to pass through splash and
        // login before reaching the detail.
        globals.efetuarLogoff();
        ServicoNotificacaoPush servico = Robolectric.setupService(ServicoNotificacaoPush.class);
        // A NEW_TOKEN intent hands the service a token. After login, that token is expected in the
        // push API's subscription.
        servico.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-fcm-1"));
        servico.handleIntent(push("m-1", "Assembleia", "Eventos"));
        servico.handleIntent(push("m-2", "Cupons novos", "Clube de Descontos"));

        // The second one's system notification, tapped: the app opens at its launcher.
        List<Notification> mostradas = shadowOf(contexto().getSystemService(NotificationManager.class)).getAllNotifications();
        // Each delivered push produces its own system notification, so two pushes give two.
        assertEquals(2, mostradas.size());
        Notification tocada = mostradas.stream().filter(n -> "Cupons novos".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        // The notification's PendingIntent is opened directly. Robolectric's saved intent is what
        // the system would fire on a tap.
        SplashActivity splash = abrir(shadowOf(tocada.contentIntent).getSavedIntent());
        LoginActivity login = seguir(splash, LoginActivity.class);
        ((EditText) login.findViewById(br.com.norvolin.modulologin.R.id.editTextLogin)).setText("52998224725");
        ((EditText) login.findViewById(br.com.norvolin.modulologin.R.id.editTextSenha)).setText("segredo123");
        login.findViewById(br.com.norvolin.modulologin.R.id.botaoLogarAplicativo).performClick();

        // Once in, the home asks for the tray notifications on its first run (SDK 35), opens the
        // details, and the login registered Firebase's token.
        PrincipalActivity home = seguir(login, PrincipalActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        Intent detalhe = iniciada(home, DetalhesNotificacoesActivity.class);
        assertEquals("Cupons novos", ((MensagemNotificacaoPush) detalhe.getSerializableExtra("mensagemNotificacaoPush")).getTitulo());
        // The subscription is sent asynchronously after login, so the test waits for the
        // substitute API to record it before reading the token.
        Substituto.aguardar(() -> !ServidorSubstituto.api(ApiPush.class).inscricoes().isEmpty());
        assertEquals("token-fcm-1", ServidorSubstituto.api(ApiPush.class).inscricoes().get(0).get("Token").getAsString());

        // The bell lists both, newest first.
        MenuLateralActivity menu = abrir(MenuLateralActivity.class);
        menu.findViewById(br.com.norvolin.moduloprincipal.R.id.botaoSinoNotificacoesMenuLateral).performClick();
        // The list is read in its displayed order: the later push comes first in child 0, and the
        // earlier one comes second.
        RecyclerView itens = seguir(menu, NotificacoesActivity.class).findViewById(R.id.recyclerNotificacoes);
        Substituto.aguardar(() -> itens.getChildCount() == 2);
        assertEquals("Cupons novos", ((TextView) itens.getChildAt(0).findViewById(R.id.textoTituloNotificacao)).getText().toString());
        assertEquals("Assembleia", ((TextView) itens.getChildAt(1).findViewById(R.id.textoTituloNotificacao)).getText().toString());
    }

    @Test
    public void aNotificacaoQueChegaComAListaVaziaApareceAoVoltarATela() {
        // The controller is kept so the test can drive the same instance through pause, stop,
        // restart and resume.
        ActivityController<NotificacoesActivity> controlador = Robolectric.buildActivity(NotificacoesActivity.class).setup();
        NotificacoesActivity lista = controlador.get();
        assertEquals(View.VISIBLE, lista.findViewById(R.id.linearNaoPossuiNotificacoes).getVisibility());

        // A push arrives while the user is in another app; back on the screen, it is listed.
        controlador.pause().stop();
        Robolectric.setupService(ServicoNotificacaoPush.class).handleIntent(push("m-9", "Assembleia", "Eventos"));
        // After restart and resume, the empty notice is gone and the list is visible. So the
        // screen rereads the stored notifications when it returns, not only when it is created.
        controlador.restart().resume();
        assertEquals(View.GONE, lista.findViewById(R.id.linearNaoPossuiNotificacoes).getVisibility());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.recyclerNotificacoes).getVisibility());
        controlador.pause().stop().destroy();
    }

    @Test
    public void aNotificacaoQueChegouAbreSeuDetalheSobreAHome() {
        // The queued notification is written straight into the app's preferences under
        // "filaNotificacaoPush", as a single JSON object. The home then opens its detail and
        // clears the queue, as the null read on the queue shows.
        contexto().getSharedPreferences("br.com.norvolin.globals", Context.MODE_PRIVATE).edit()
                .putString("filaNotificacaoPush", mensagem("3", "Assembleia", "Eventos", false)).apply();
        Intent detalhe = iniciada(abrir(PrincipalActivity.class), DetalhesNotificacoesActivity.class);
        assertEquals("Assembleia", ((MensagemNotificacaoPush) detalhe.getSerializableExtra("mensagemNotificacaoPush")).getTitulo());
        assertNull(globals.consultarFilaDeNotificacaoPush());
    }
}
