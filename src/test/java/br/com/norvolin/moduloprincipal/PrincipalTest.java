/*
 * Robolectric tests of the app's home screen as the login leaves it. They cover the three home
 * layouts, a blank associate name, the pop-up and story flow, and the side menu from its module
 * choices through to logout. They also cover how abrirServicoSelecionado turns each panel module
 * and variant into the screen it starts. The home helper seeds the association and login through
 * CenarioInicio and grants the runtime permissions, then opens PrincipalActivity. escolherNoMenu
 * drives the side menu row by row and hands its result back to the home.
 */
package br.com.norvolin.moduloprincipal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.confirmar;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.CenarioInicio.iniciada;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.modulo;
import static br.com.norvolin.CenarioInicio.navegador;
import static br.com.norvolin.CenarioInicio.seguir;
import static br.com.norvolin.CenarioInicio.texto;
import static br.com.norvolin.CenarioInicio.voltar;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseDestaque;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociacao.controllers.PopUpActivity;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.moduloeventos.controllers.PrincipalEventosActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLeCuponActivity;
import br.com.norvolin.modulologin.controllers.SplashActivity;
import br.com.norvolin.moduloprincipal.controllers.MenuLateralActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;
import br.com.norvolin.modulorastreamentologica.controllers.principal.PrincipalLogicaActivity;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        // The scenario is closed before Substituto is stopped.
        Substituto.parar();
    }

    // The home as the login opens it: the association kept (changed as given) and its associate logged in.
    private static PrincipalActivity home(int layout, Consumer<JsonObject> mudanca) {
        // The login entry is kept as seeded.
        return home(layout, mudanca, login -> { });
    }

    // The same, the associate's login entry changed as given.
    private static PrincipalActivity home(int layout, Consumer<JsonObject> mudanca, Consumer<JsonObject> login) {
        associacao(a -> {
            // The layout is set before the caller's change, so that change can still override it.
            a.addProperty("IdLayoutHome", layout);
            mudanca.accept(a);
        });
        logado(login);
        // Granted on an earlier run, so the home asks for none.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        return abrir(PrincipalActivity.class);
    }

    private static int itens(PrincipalActivity home, int lista) {
        // This counts the adapter's items, not the views on screen. So it holds even for rows that
        // are not laid out.
        return ((RecyclerView) home.findViewById(lista)).getAdapter().getItemCount();
    }

    // The side menu from the toolbar, the row of that name tapped, and its choice back on the home.
    private static void escolherNoMenu(PrincipalActivity home, String descricao) {
        home.findViewById(R.id.iconeMenuLateral).performClick();
        MenuLateralActivity menu = seguir(home, MenuLateralActivity.class);
        RecyclerView lista = menu.findViewById(R.id.recyclerMenuLateral);
        // The loop ends at the first row whose tap finishes the menu, so a later row with the same
        // text is never tapped.
        for (int i = 0; i < lista.getAdapter().getItemCount() && !menu.isFinishing(); i++) {
            // A RecyclerView binds only the rows near the viewport. Scrolling to the row and
            // idling the main looper makes findViewHolderForAdapterPosition return a holder for
            // it.
            lista.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder linha = lista.findViewHolderForAdapterPosition(i);
            if (descricao.equals(((TextView) linha.itemView.findViewById(R.id.descricaopMenuLateral)).getText().toString())) {
                linha.itemView.findViewById(R.id.constraintIconeDescricao).performClick();
            }
        }
        // A menu that is still open after every row means no row matched the name.
        if (!menu.isFinishing()) fail("Sem " + descricao + " no menu");
        // This passes the menu's result back to the home, which then acts on the choice.
        voltar(home, menu);
    }

    @Test
    public void aHomeMostraOAssociadoNosTresLayouts() {
        // The financial status shows in a different view per layout, indexed by layout - 1. For
        // layout 2 the button reads "Pagar agora!", and layouts 1 and 3 read "Mensalidade em
        // aberto".
        int[] financeiro = {R.id.txtMensagemPrincipal, R.id.textoStatusBotaoFinanceiro, R.id.textoStatusBotaoFinanceiro};
        String[] situacao = {"Mensalidade em aberto", "Pagar agora!", "Mensalidade em aberto"};
        // Each pass opens a fresh home. encerrar at the end of the loop clears the previous one
        // first.
        for (int layout = 1; layout <= 3; layout++) {
            PrincipalActivity home = home(layout, a -> { });
            assertEquals("Olá, Maria!", texto(home, R.id.txtBoasVindas));
            assertEquals(2, itens(home, R.id.recyclerStories));
            // Two vehicles and the card that invites to protect another.
            assertEquals(3, itens(home, R.id.recyclerVeiculos));
            // Layout 3 shows fixed service labels instead of the six-item services list of layouts
            // 1 and 2.
            if (layout == 3) {
                assertEquals("Assistência 24h", texto(home, R.id.textoDescricaoServico01Layout03));
                assertEquals("Fale Conosco", texto(home, R.id.textoDescricaoServico05Layout03));
            } else {
                assertEquals(6, itens(home, R.id.recyclerServicos));
            }
            int campo = financeiro[layout - 1];
            String esperado = situacao[layout - 1];
            Substituto.aguardar(() -> esperado.equals(texto(home, campo)));
            // Benefits and workshops arrive after separate requests, so the test waits for one
            // item in each.
            Substituto.aguardar(() -> itens(home, R.id.recyclerBeneficios) == 1 && itens(home, R.id.recyclerOficinas) == 1);
            // The pop-up follows the financial answer.
            assertTrue(iniciada(home, PopUpActivity.class).hasExtra("popUp"));
            CenarioInicio.encerrar();
        }
    }

    @Test
    public void umNomeEmBrancoNaoImpedeAHomeNemOMenuLateral() {
        // A name of a single space gives the greeting "Olá, !" and must not break the home or the
        // side menu.
        PrincipalActivity home = home(1, a -> { }, l -> l.getAsJsonObject("Associado").addProperty("Nome", " "));
        assertEquals("Olá, !", texto(home, R.id.txtBoasVindas));
        home.findViewById(R.id.iconeMenuLateral).performClick();
        MenuLateralActivity menu = seguir(home, MenuLateralActivity.class);
        // The side menu still shows the associate's CPF from the seeded login.
        assertEquals("529.982.247-25", texto(menu, R.id.textViewCPFAssociado));
    }

    @Test
    public void oPopUpEOStoryLevamAoSeuDestino() {
        // The promotion module is turned off, so the story action later opens the unavailable
        // dialog instead of a screen.
        PrincipalActivity home = home(1, a -> a.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_PROMOCAO").addProperty("Ativo", false));
        PopUpActivity popUp = seguir(home, PopUpActivity.class);
        // Accepting the pop-up finishes it. Its result, handed back with voltar, makes the home
        // open the benefits screen.
        popUp.findViewById(br.com.norvolin.moduloassociacao.R.id.botaoAceitarPopUp).performClick();
        Substituto.aguardar(popUp::isFinishing);
        voltar(home, popUp);
        iniciada(home, BeneficiosActivity.class);

        RecyclerView stories = home.findViewById(R.id.recyclerStories);
        // The stories are clicked through their child views, so the test waits until both are laid
        // out.
        Substituto.aguardar(() -> stories.getChildCount() == 2);
        stories.getChildAt(1).performClick();
        Intent story = iniciada(home, StoriesActivity.class);
        // The tapped story's index, 1, is passed as posicao.
        assertEquals(1, story.getIntExtra("posicao", -1));
        // A story's action for a module the association has off.
        shadowOf(home).receiveResult(story, 20, new Intent().setData(Uri.parse("Promoção")));
        // The dialog names the module from the data of the returned intent.
        dialogo("Sua associação não possui o módulo Promoção disponível.");
    }

    @Test
    public void oMenuLateralAbreOModuloPeloControladorEFazOLogout() {
        PrincipalActivity home = home(1, a -> { });
        // With the partner variant and no URL, the virtual card shows the unavailable dialog
        // instead of a screen.
        modulo("MODULO_CARTAO_VIRTUAL", "MODULO_CARTAO_VIRTUAL_PARCEIRO", "", "", "");
        // The external-link variant of tracking carries the URL that the confirmation opens.
        modulo("MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_LINK_EXTERNO", "http://localhost:18080/site/rastreio", "", "");
        navegador("http://localhost:18080/site/rastreio");

        // Each menu choice runs on the same home, so every step sees the intents left by the one
        // before.
        escolherNoMenu(home, "Eventos");
        iniciada(home, PrincipalEventosActivity.class);

        escolherNoMenu(home, "Cartão Virtual");
        dialogo("não possui o módulo Cartão Virtual");

        escolherNoMenu(home, "Rastreamento");
        confirmar("Deseja abrir o link externo de rastreamento?");
        // Confirming starts a view intent for the configured link.
        assertEquals("http://localhost:18080/site/rastreio", shadowOf(home).getNextStartedActivity().getDataString());

        escolherNoMenu(home, "Sair");
        confirmar("Deseja realmente sair do aplicativo?");
        // Logout clears the logged-in flag. It then starts the splash with FLAG_ACTIVITY_CLEAR_TOP
        // and finishes the home.
        assertFalse(new Globals(contexto()).isUsuarioLogado());
        Intent splash = iniciada(home, SplashActivity.class);
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void cadaModuloAbrePelaHomeComAsConfiguracoesDoPainel() {
        // UtilizaPayments is turned on in the association.
        PrincipalActivity home = home(1, a -> a.addProperty("UtilizaPayments", true));
        // getNextStartedActivity takes the oldest queued intent. The pop-up the home opens on
        // start is taken first, so each module check below reads its own intent.
        iniciada(home, PopUpActivity.class);
        // Panel module, variant, stand-in path of its Url, screen, extra with the configuration.
        String[][] modulos = {
                {"MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_PADRAO", null, "AssistenciaPadraoActivity", null},
                {"MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_AID", "aid/", "PrincipalAidActivity", "ConfiguracaoAssistencia"},
                {"MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_MCK", "mck/", "PrincipalMCKActivity", "ConfiguracaoModulo"},
                {"MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_WEBASSIST", "webassist/", "PrincipalWebAssistActivity", "ConfiguracaoWebAssist"},
                {"MODULO_EVENTO", "MODULO_EVENTO_PADRAO", null, "PrincipalEventosActivity", null},
                {"MODULO_FURTO_ROUBO", "MODULO_FURTO_ROUBO_PADRAO", null, "FurtoRouboPadraoActivity", null},
                {"MODULO_FURTO_ROUBO", "MODULO_FURTO_ROUBO_FORMULARIO", null, "SelecaoPlacaFurtoRouboActivity", null},
                {"MODULO_FINANCEIRO_SEGUNDA_VIA", "MODULO_FINANCEIRO_SEGUNDAVIA", null, "PrincipalFinanceiroActivity", null},
                {"MODULO_FINANCEIRO_REVISTORIA", "MODULO_FINANCEIRO_REVISTORIA", null, "PrincipalFinanceiroActivity", "telaInicial"},
                {"MODULO_FINANCEIRO_CARTAO", "MODULO_FINANCEIRO_CARTAO", null, "PrincipalFinanceiroActivity", "telaInicial"},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_BINSAT", "logica/", "LoginLogicaActivity", "classeConfiguracaoLogica"},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_GETRAK", "getrak/", "PrincipalGetrakActivity", "br.com.norvolin.modulogetrak.EXTRA_COMUNICACAO"},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_MUNDO7", "mundo7/", "LoginMundo7Activity", "configuracoes"},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_POWER", "power/", "PrincipalPowerActivity", "configuracaoPower"},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_SUNTECH", null, "PrincipalSuntechActivity", null},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_ITER", "iter/", "PrincipalIterActivity", "configuracaoes"},
                {"MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_SOFTRUCK", "softruck/", "LoginSoftruckActivity", "configuracaoSoftruck"},
                {"MODULO_BENEFICIO", "MODULO_BENEFICIO", null, "BeneficiosActivity", null},
                {"MODULO_OFICINA", "MODULO_OFICINA", null, "OficinasActivity", null},
                {"MODULO_PROMOCAO", "MODULO_PROMOCAO", null, "PromocaoActivity", null},
                {"MODULO_CLUBE_DESCONTO", "MODULO_CLUBE_DESCONTO_HINOVA_MAIS", "hinovamais/", "PrincipalHinovaMaisActivity", "configuracaoHinovaMais"},
                {"MODULO_CLUBGAS", "MODULO_CLUBGAS", "clubgas/", "PrincipalClubGasActivity", "configuracaoClubGas"},
                {"MODULO_CHATONLINE", "MODULO_CHAT_ONLINE_EZCHAT", "site/chat", "WebViewChatActivity", "configuracao"},
                {"MODULO_FALE_CONOSCO_PADRAO", "MODULO_FALE_CONOSCO_PADRAO", null, "FaleConoscoActivity", null},
                {"MODULO_FALE_CONOSCO_OUVIDORIA", "MODULO_FALE_CONOSCO_OUVIDORIA", null, "OuvidoriaActivity", null},
                {"MODULO_FALE_CONOSCO_ONDE_ESTAMOS", "MODULO_FALE_CONOSCO_ONDE_ESTAMOS", null, "OndeEstamosActivity", null},
                {"MODULO_FALE_CONOSCO_SOBRE", "MODULO_FALE_CONOSCO_SOBRE_ASSOCIACAO", null, "SobreAssociacaoActivity", null},
                {"MODULO_CONVIDE_AMIGO", "MODULO_CONVIDE_AMIGO", null, "IndicacaoAmigoActivity", null},
                {"MODULO_COTACAO", "MODULO_COTACAO", null, "AdesaoOnlineActivity", null},
                {"MODULO_MEUS_DADOS", "MODULO_MEUS_DADOS", null, "DadosAssociadoActivity", null},
                {"MODULO_DOCUMENTOS", "MODULO_DOCUMENTOS", null, "DocumentosActivity", null},
                {"MODULO_CARTAO_VIRTUAL", "MODULO_CARTAO_VIRTUAL", null, "CartaoVirtualSelecaoPlacaActivity", null},
        };
        for (String[] m : modulos) {
            // Rows without a path get an empty URL.
            String url = m[2] == null ? "" : "http://localhost:18080/" + m[2];
            // The panel entry is set again before each row, so the module and variant decide which
            // screen opens.
            modulo(m[0], m[1], url, "chave", "valor");
            home.abrirServicoSelecionado(new ClasseDestaque(m[0], m[1], 0));
            Intent aberta = shadowOf(home).getNextStartedActivity();
            // Only the simple class name is checked. For example, the MODULO_RASTREAMENTO_POWER
            // row must start a class ending in ".PrincipalPowerActivity".
            assertTrue(m[1] + " abriu " + aberta.getComponent(), aberta.getComponent().getClassName().endsWith("." + m[3]));
            // A null from resolveActivity would mean the started screen is not declared in the
            // manifest.
            assertNotNull(m[1] + " no manifesto", contexto().getPackageManager().resolveActivity(aberta, 0));
            if (m[4] != null) {
                // The configuration extra is serialised with Gson and must contain the row's URL.
                // For the Power row, the "configuracaoPower" extra must hold the base URL plus
                // "power/".
                assertTrue(m[1] + " sem configuração", new Gson().toJson(aberta.getExtras().get(m[4])).contains(url));
            }
        }
    }

    @Test
    public void osModulosComLoginProprioOuExternosAbremPelaHome() {
        PrincipalActivity home = home(1, a -> { });
        iniciada(home, PopUpActivity.class);
        // LeCupon and Lógica log the associate in first; the home opens them from the listener.
        modulo("MODULO_CLUBE_DESCONTO", "MODULO_CLUBE_DESCONTO_LECUPON", "http://localhost:18080/lecupon/", "chave-lecupon", "segredo-lecupon");
        // The second argument here is a label, not a variant. The screen chosen follows the panel
        // entry that modulo just set.
        home.abrirServicoSelecionado(new ClasseDestaque("MODULO_CLUBE_DESCONTO", "Clube de Descontos", 0));
        // Nothing starts at once, because the home signs in to LeCupon first. iniciada then finds
        // the screen started after that login.
        assertNull(shadowOf(home).getNextStartedActivity());
        iniciada(home, PrincipalLeCuponActivity.class);
        modulo("MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_BINSAT", "http://localhost:18080/logica/", "token-logica", "true");
        home.abrirServicoSelecionado(new ClasseDestaque("MODULO_RASTREAMENTO", "Rastreamento", 0));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The Lógica screen receives the tracking data under the extra classeRastreamentoLogica.
        assertTrue(iniciada(home, PrincipalLogicaActivity.class).hasExtra("classeRastreamentoLogica"));

        // WhatsApp opens at once; another app is confirmed first and its access logged.
        home.abrirServicoSelecionado(new ClasseDestaque("MODULO_WHATSAPP", "WhatsApp", 0));
        // The phone number in the WhatsApp intent comes from the seeded association, since this
        // test sets no WhatsApp module.
        assertEquals("https://api.whatsapp.com/send?phone=+5531999998888", shadowOf(home).getNextStartedActivity().getDataString());
        // The app-external variant keeps the package name in the last field.
        modulo("MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_APP_EXTERNO", "", "", "br.com.rastreador");
        home.abrirServicoSelecionado(new ClasseDestaque("MODULO_RASTREAMENTO", "Rastreamento", 0));
        confirmar("Deseja abrir o aplicativo externo de rastreamento?");
        // After confirmation, the store's details page opens for that package.
        assertEquals("https://play.google.com/store/apps/details?id=br.com.rastreador", shadowOf(home).getNextStartedActivity().getDataString());
        // The access log is sent asynchronously. The wait checks that the latest entry's Modulo is
        // "RastreamentoAppExterno".
        Substituto.aguardar(() -> {
            List<JsonObject> acessos = ServidorSubstituto.api(ApiAssociacao.class).acessos();
            return !acessos.isEmpty() && acessos.get(acessos.size() - 1).get("Modulo").getAsString().equals("RastreamentoAppExterno");
        });
    }
}
