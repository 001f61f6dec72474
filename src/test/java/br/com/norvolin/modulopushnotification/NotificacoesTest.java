package br.com.norvolin.modulopushnotification;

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

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLeCuponActivity;
import br.com.norvolin.modulologin.controllers.SplashActivity;
import br.com.norvolin.moduloprincipal.controllers.MenuLateralActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.modulopushnotification.controllers.DetalhesNotificacoesActivity;
import br.com.norvolin.modulopushnotification.controllers.NotificacoesActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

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

    private static String mensagem(String id, String titulo, String tela, boolean lida) {
        return String.format("{\"Id\":\"%s\",\"Titulo\":\"%s\",\"Mensagem\":\"Confira no aplicativo.\",\"Data\":\"12/03/2025\","
                + "\"Hora\":\"10:30\",\"TelaDestino\":\"%s\",\"UrlImagem\":\"\",\"MensagemVisualizada\":%s}", id, titulo, tela, lida);
    }

    @Test
    public void oSinoListaAsNotificacoesEODetalheAbreOModulo() {
        globals.gravarNotificacaoPush("[" + mensagem("1", "Assembleia", "Eventos", true) + "," + mensagem("2", "Cupons novos", "Clube de Descontos", false) + "]");
        MenuLateralActivity menu = abrir(MenuLateralActivity.class);
        assertEquals(" 1 ", texto(menu, br.com.norvolin.moduloprincipal.R.id.textoNumeroNotificacoesNaoLidas));
        menu.findViewById(br.com.norvolin.moduloprincipal.R.id.botaoSinoNotificacoesMenuLateral).performClick();

        NotificacoesActivity lista = seguir(menu, NotificacoesActivity.class);
        RecyclerView itens = lista.findViewById(R.id.recyclerNotificacoes);
        Substituto.aguardar(() -> itens.getChildCount() == 2);
        assertEquals("Cupons novos", texto(lista, R.id.textoTituloNotificacao));
        itens.getChildAt(0).performClick();

        DetalhesNotificacoesActivity detalhe = seguir(lista, DetalhesNotificacoesActivity.class);
        assertEquals("Cupons novos", texto(detalhe, R.id.textoTituloDetalheNotificacao));
        assertEquals("12/03/2025 às 10:30", texto(detalhe, R.id.textoDataHoraDetalheNotificacao));
        assertEquals(0, globals.consultarNumeroNotificacoesPushNaoVisualizadas());

        // The club logs the associate in first, then opens.
        detalhe.findViewById(R.id.botaoVerMaisNotificacao).performClick();
        assertNull(shadowOf(detalhe).getNextStartedActivity());
        iniciada(detalhe, PrincipalLeCuponActivity.class);
    }

    @Test
    public void semNotificacoesMostraOAvisoESemLoginVoltaAoInicio() {
        NotificacoesActivity lista = abrir(NotificacoesActivity.class);
        assertEquals(View.VISIBLE, lista.findViewById(R.id.linearNaoPossuiNotificacoes).getVisibility());

        globals.efetuarLogoff();
        iniciada(abrir(NotificacoesActivity.class), SplashActivity.class);
    }

    @Test
    public void aNotificacaoQueChegouAbreSeuDetalheSobreAHome() {
        contexto().getSharedPreferences("br.com.norvolin.globals", Context.MODE_PRIVATE).edit()
                .putString("filaNotificacaoPush", mensagem("3", "Assembleia", "Eventos", false)).apply();
        Intent detalhe = iniciada(abrir(PrincipalActivity.class), DetalhesNotificacoesActivity.class);
        assertEquals("Assembleia", ((MensagemNotificacaoPush) detalhe.getSerializableExtra("mensagemNotificacaoPush")).getTitulo());
        assertNull(globals.consultarFilaDeNotificacaoPush());
    }
}
