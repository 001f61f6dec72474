/*
 * These Robolectric tests cover the coupon club: login, the organisation list, the coupon lists by
 * kind and branch, coupon details, QR code activation and the result or store screen. Each test
 * drives the screens through their views and reads the intents they start. The helpers chain in
 * order: entrar builds the club configuration from the stored association's club module and starts
 * the login. abrirEstabelecimento waits until the success listener has stored the associate, then
 * opens the home and taps a row. abrirCupom sets a GPS fix, opens the coupons screen from that
 * intent and taps a coupon. Every screen opened through abrir is destroyed in the teardown, before
 * Substituto stops.
 */
package br.com.norvolin.modulolecuponbeneficios;

import static br.com.norvolin.CenarioInicio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulolecuponbeneficios.Utils.GlobalsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.controller.AutenticacaoLeCuponListener;
import br.com.norvolin.modulolecuponbeneficios.controller.ControleLoginLeCupon;
import br.com.norvolin.modulolecuponbeneficios.controller.DetalhesCupomLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsClasseLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.NotificacoesLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.PrincipalLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.controller.SucessoWebViewLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticarUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoGerarCodigo;
import br.com.norvolin.modulolecuponbeneficios.fragmentos.EscanearQRCodeFragment;
import br.com.norvolin.servidor.ApiLeCupon;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class LeCuponTest {

    /**
     * Application context for the globals, the granted permissions and the system services
     * (location, clipboard) the tests read or set.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the screens opened through abrir, in opening order, so telas.get(0) is the
     * first screen a test opened and the last entry is the newest.
     */
    private final List<ActivityController<?>> telas = new ArrayList<>();
    /**
     * Set by abrirCupom to the coupons screen it opened, so a test can inspect that screen after
     * it has taken the detail intent.
     */
    private MeusCuponsClasseLeCuponActivity cupons;

    /** The home screen's part: it keeps the session the login gives, as PrincipalActivity does, or the refusal. */
    private final List<String> erros = new ArrayList<>();
    /**
     * Login results arrive only through this listener, so callers wait on GlobalsLeCupon for a
     * success or on the size of erros for a refusal.
     */
    private final AutenticacaoLeCuponListener ouvinte = new AutenticacaoLeCuponListener() {
        @Override
        public void onAutenticacaoLeCuponSucesso(EventoAutenticarUsuarioLeCupon evento) {
            // The authentication object is stored as Gson JSON, and consultarDadosAssociadoLeCupon
            // reads it back; it stays null while no login has succeeded.
            new GlobalsLeCupon(app).gravarDadosAssociadoLeCupon(new Gson().toJson(evento.classeAutenticacaoUsuarioLeCupon));
        }

        @Override
        public void onAutenticacaoErro(String mensagemErro) {
            // Each refusal adds one message, so the list's size counts the refused logins answered
            // so far.
            erros.add(mensagemErro);
        }
    };

    @Before
    public void iniciar() {
        // Started before the scenario stores the association and the logged-in associate, which
        // the club login later reads.
        Substituto.iniciar();
        // The association's data and the associate, as the splash and the login keep them.
        CenarioInicio.associacao(associacao -> { });
        CenarioInicio.logado();
    }

    @After
    public void parar() {
        // Every opened screen is destroyed while Substituto is still running; only then is
        // Substituto stopped.
        telas.forEach(ActivityController::destroy);
        Substituto.parar();
    }

    /**
     * Builds the activity with the given intent and records its controller before running setup,
     * so teardown destroys it even if setup throws.
     */
    private <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        ActivityController<T> controlador = Robolectric.buildActivity(tela, intent);
        telas.add(controlador);
        // setup takes the activity through create, start and resume, so its views exist when the
        // caller gets it.
        return controlador.setup().get();
    }

    /** As Controlador.moduloClubeDeDesconto does: the club's Key, Value and Url, and the user's CPF. */
    private void entrar(String cpf, String chave) {
        // Needs the association that iniciar stored, because the club's Key, Value and Url are
        // read from its MODULO_CLUBE_DESCONTO entry.
        ClasseConfiguracaoModuloPadraoPainel modulo = new Globals(app).consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBE_DESCONTO();
        ConfiguracaoLeCuponDTO configuracao = new ConfiguracaoLeCuponDTO();
        // A null chave keeps the module's Key; any other value replaces it, which is how a login
        // with the right CPF gets refused for its key.
        configuracao.setApi_key(chave == null ? modulo.Key : chave);
        configuracao.setApi_secret(modulo.Value);
        configuracao.setUrlConnection(modulo.Url);
        configuracao.setCpf(cpf);
        // Returns before any answer arrives; the outcome reaches ouvinte later.
        new ControleLoginLeCupon(app, configuracao, ouvinte).autenticarUsuario();
    }

    /**
     * A RecyclerView creates no child rows until it is measured and laid out, so this forces an
     * exact 1080×1920 pass first. posicao is then a child index among the rows laid out from the
     * top.
     */
    private static View item(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista.getChildAt(posicao);
    }

    /** Logs in and opens the club's home, then the coupons of the organisation in that row. */
    private Intent abrirEstabelecimento(int posicao) {
        // The CPF the club accepts, with the module's own key.
        entrar("52998224725", null);
        // The home opens only after the success listener has stored the associate.
        Substituto.aguardar(() -> new GlobalsLeCupon(app).consultarDadosAssociadoLeCupon() != null);
        PrincipalLeCuponActivity home = abrir(PrincipalLeCuponActivity.class, new Intent());
        ListView lista = home.findViewById(R.id.listViewOrganizacoes);
        // The organisations arrive asynchronously, and the list has no adapter until they do.
        Substituto.aguardar(() -> lista.getAdapter() != null);
        // Tapping a row starts the coupons screen, with the row's nome and idOrganizacao as
        // extras.
        shadowOf(lista).performItemClick(posicao);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The coupons screen of Drogaria Central with the associate near its Pampulha branch, and the coupon tapped. */
    private Intent abrirCupom(boolean fisico, int posicao) {
        Location local = new Location(LocationManager.GPS_PROVIDER);
        local.setLatitude(-19.8530);
        local.setLongitude(-43.9710);
        // The permission is granted and the last GPS fix is set before the screen opens, so it
        // starts with a known position. Without one, only online coupons are asked for, as the
        // paging test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, local);
        // Row 0 is the organisation whose branches are near the fix set above.
        MeusCuponsClasseLeCuponActivity tela = cupons = abrir(MeusCuponsClasseLeCuponActivity.class, abrirEstabelecimento(0));
        // fisico picks the physical coupons' list; otherwise the online list is used.
        RecyclerView lista = tela.findViewById(fisico ? R.id.recyclerViewCuponsfisicos : R.id.recyclerViewCupons);
        Substituto.aguardar(() -> lista.getAdapter() != null);
        item(lista, posicao).performClick();
        // The tapped coupon's detail intent, still unopened, so each test decides whether to open
        // it.
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void oLoginAbreOClubeComSeusEstabelecimentosEAsNotificacoes() {
        // Row 1 is the organisation with idOrganizacao "12".
        Intent cupons = abrirEstabelecimento(1);
        assertEquals(MeusCuponsClasseLeCuponActivity.class.getName(), cupons.getComponent().getClassName());
        assertEquals("Livraria Leitura", cupons.getStringExtra("nome"));
        assertEquals("12", cupons.getStringExtra("idOrganizacao"));

        // The home is the first entry because abrirEstabelecimento opened it before anything else.
        PrincipalLeCuponActivity home = (PrincipalLeCuponActivity) telas.get(0).get();
        // The club's home lists three organisations.
        assertEquals(3, ((ListView) home.findViewById(R.id.listViewOrganizacoes)).getAdapter().getCount());
        home.findViewById(R.id.botaoCustom).performClick();
        Intent notificacoes = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificacoesLeCuponActivity.class.getName(), notificacoes.getComponent().getClassName());
        NotificacoesLeCuponActivity tela = abrir(NotificacoesLeCuponActivity.class, notificacoes);
        // With no notifications, the screen shows the empty message and hides its own botaoCustom.
        assertEquals("Você ainda não possui notificações.", texto(tela, R.id.txtNotificacaotitulo));
        assertEquals(View.GONE, tela.findViewById(R.id.botaoCustom).getVisibility());
    }

    @Test
    public void umLoginRecusadoAvisaOChamador() {
        // An unknown CPF is refused first. The test waits for that answer before the second login,
        // so the two cannot overlap.
        entrar("11144477735", null);
        Substituto.aguardar(() -> erros.size() == 1);
        // The right CPF with a key the API rejects gives the second refusal.
        entrar("52998224725", "chave-errada");
        Substituto.aguardar(() -> erros.size() == 2);
        // The order of the two messages is not assumed, so each is looked for anywhere in the
        // list.
        assertTrue(erros.toString(), erros.stream().anyMatch(e -> e.contains("Usuário não encontrado")));
        assertTrue(erros.toString(), erros.stream().anyMatch(e -> e.contains("Not Authorized")));
        // Neither refusal stored an associate.
        assertNull(new GlobalsLeCupon(app).consultarDadosAssociadoLeCupon());
    }

    @Test
    public void osCuponsDoEstabelecimentoPorTipoEFilial() {
        Intent detalhes = abrirCupom(true, 0);
        // Kept in a local so that the later lambdas and lookups all read the same screen.
        MeusCuponsClasseLeCuponActivity tela = cupons;
        // The branch nearest the associate, and the other one to pick from; its answer comes apart from the coupons'.
        Substituto.aguardar(() -> texto(tela, R.id.txtLocalizacao).contains("Pampulha")
                && ((RecyclerView) tela.findViewById(R.id.recyclerViewCupons)).getAdapter() != null
                && ((RecyclerView) tela.findViewById(R.id.recyclerViewCuponsfisicos)).getAdapter() != null);
        // Of the organisation's two branches, the one nearest the set fix is shown, and
        // imagemMaisEnderecos stays visible because there is another to pick.
        assertEquals("Av. Otacílio Negrão de Lima, 500 - Pampulha, Belo Horizonte - MG", texto(tela, R.id.txtLocalizacao));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.imagemMaisEnderecos).getVisibility());
        // Before a branch is picked, the organisation has two online and two physical coupons.
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.recyclerViewCupons)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) tela.findViewById(R.id.recyclerViewCuponsfisicos)).getAdapter().getItemCount());

        assertEquals(DetalhesCupomLeCuponActivity.class.getName(), detalhes.getComponent().getClassName());
        assertEquals("1001", detalhes.getStringExtra("idCupon"));
        // The first physical coupon is of type "qrcode", and its organisation id "11" is row 0's.
        assertEquals("qrcode", detalhes.getStringExtra("tipo"));
        assertEquals("11", detalhes.getStringExtra("id_Organizacao"));

        tela.findViewById(R.id.imagemMaisEnderecos).performClick();
        Substituto.aguardar(() -> tela.findViewById(R.id.listViewFiliais) != null);
        ListView filiais = tela.findViewById(R.id.listViewFiliais);
        // populateItems makes the ListView create its rows, so the click on position 1, the second
        // branch, has a row to act on.
        shadowOf(filiais).populateItems();
        shadowOf(filiais).performItemClick(1);
        assertEquals("Av. Afonso Pena, 1000 - Centro, Belo Horizonte - MG", texto(tela, R.id.txtLocalizacao));
        // The Centro branch's own coupon, from its first page, takes the place of the online ones.
        RecyclerView lista = tela.findViewById(R.id.recyclerViewCupons);
        // Picking a branch reloads the online list with that branch's single coupon and shows it
        // again; the test waits for both before reading the row.
        Substituto.aguardar(() -> lista.getVisibility() == View.VISIBLE && lista.getAdapter().getItemCount() == 1);
        assertEquals("20% de desconto", ((TextView) item(lista, 0).findViewById(R.id.txtDescontoCupom)).getText().toString());
    }

    @Test
    public void oQRCodeDoEstabelecimentoAtivaOCupom() {
        DetalhesCupomLeCuponActivity tela = abrir(DetalhesCupomLeCuponActivity.class, abrirCupom(true, 0));
        // The button reads "Fazer leitura" only once the QR code coupon's details have loaded.
        Substituto.aguardar(() -> texto(tela, R.id.btnCodigo).equals("Fazer leitura"));
        assertEquals("Válido uma vez por dia, na loja.", texto(tela, R.id.txtTextoRegras));
        assertEquals(app.getColor(R.color.cor_aviso_baixo), ((ColorDrawable) tela.findViewById(R.id.btn01).getBackground()).getColor());

        tela.findViewById(R.id.btnCodigo).performClick();
        // Tapping the button puts the reader fragment, with its surface, in the screen and hides
        // constraintLay.
        Substituto.aguardar(() -> tela.findViewById(R.id.surfaceLeituraQRCode) != null);
        assertEquals(View.GONE, tela.findViewById(R.id.constraintLay).getVisibility());

        // The camera can't run here: the reads go to the detector's processor as the detector would hand them.
        // A QR code of another organisation: the API refuses, and the reader may read again.
        EscanearQRCodeFragment leitor = (EscanearQRCodeFragment) tela.getSupportFragmentManager().findFragmentById(R.id.frameLeitura);
        leitor.receiveDetections(CenarioInicio.leitura("MODA-NOVA-0904"));
        // The refusal is shown as an AlertDialog, and the test waits for it before reading the
        // message.
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Este QR Code não é do estabelecimento do cupom.", ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The notice's positive button clears isQRCodeLido. The second read is sent only after
        // that, so the reader is ready to take it.
        Substituto.aguardar(() -> !tela.isQRCodeLido);

        leitor.receiveDetections(CenarioInicio.leitura("DROGARIA-CENTRAL-7731"));
        // The right organisation's code activates the coupon, and the detail screen finishes.
        Substituto.aguardar(tela::isFinishing);
        // The camera permission's request came first.
        Intent sucesso;
        // Intents without a component are skipped until the first one that names an activity.
        do {
            sucesso = shadowOf(tela).getNextStartedActivity();
        } while (sucesso.getComponent() == null);
        assertEquals(SucessoWebViewLeCuponActivity.class.getName(), sucesso.getComponent().getClassName());
        // By the end of the flow the API's pedidos list holds exactly one entry.
        assertEquals(1, ServidorSubstituto.api(ApiLeCupon.class).pedidos().size());

        SucessoWebViewLeCuponActivity telaSucesso = abrir(SucessoWebViewLeCuponActivity.class, sucesso);
        assertEquals("CUPOM ATIVADO COM SUCESSO!", texto(telaSucesso, R.id.txtQRCodeSucesso));
        assertEquals("Cupom código: 000001", texto(telaSucesso, R.id.txtdetalheNumber));
        assertEquals("Em medicamentos genéricos", texto(telaSucesso, R.id.txtdetalhes));
        // The date is the current one, so only its form is checked: "Data:", two spaces,
        // dd/MM/yyyy, then HH:mm.
        assertTrue(texto(telaSucesso, R.id.txtdetalhesData).matches("Data:  \\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}"));
        telaSucesso.findViewById(R.id.buttonFinalizar).performClick();
        // Finalising goes back to the club's home.
        assertEquals(PrincipalLeCuponActivity.class.getName(), shadowOf(telaSucesso).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aAtivacaoRespondidaComATelaParadaAbreOSucessoAoVoltar() {
        DetalhesCupomLeCuponActivity tela = abrir(DetalhesCupomLeCuponActivity.class, abrirCupom(true, 0));
        // The detail screen's controller is the last entry, since abrir has just added it.
        ActivityController<?> controle = telas.get(telas.size() - 1);
        Substituto.aguardar(() -> texto(tela, R.id.btnCodigo).equals("Fazer leitura"));
        tela.findViewById(R.id.btnCodigo).performClick();
        Substituto.aguardar(() -> tela.findViewById(R.id.surfaceLeituraQRCode) != null);
        // Hears the answer on the bus whatever the screen's state, to know when it has come.
        boolean[] ativado = new boolean[1];
        Object ouvinte = new Object() {
            @Subscribe
            public void ouvir(EventoGerarCodigo evento) {
                ativado[0] = true;
            }
        };
        // Registered before the read, so the answer's event cannot be missed.
        BusProviderModulos.getInstance().register(ouvinte);
        ((EscanearQRCodeFragment) tela.getSupportFragmentManager().findFragmentById(R.id.frameLeitura)).receiveDetections(CenarioInicio.leitura("DROGARIA-CENTRAL-7731"));

        // The associate leaves the app before the answer comes, and comes back after it.
        controle.pause().stop();
        // The screen is paused and stopped before the answer comes, and the test waits here until
        // the event has been heard.
        Substituto.aguardar(() -> ativado[0]);
        // Unregistered before the screen resumes, so the bus keeps no listener of this test.
        BusProviderModulos.getInstance().unregister(ouvinte);
        controle.restart().resume();
        // Only after restart and resume is the success screen started.
        CenarioInicio.iniciada(tela, SucessoWebViewLeCuponActivity.class);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void oCupomDeLinkCopiaOCodigoEAbreALoja() {
        // The first online coupon is a link coupon.
        DetalhesCupomLeCuponActivity tela = abrir(DetalhesCupomLeCuponActivity.class, abrirCupom(false, 0));
        // Once the details load, the button offers to copy the code and go to the store, and
        // constraintLayout17 is hidden.
        Substituto.aguardar(() -> texto(tela, R.id.btnCodigo).equals("Copiar o Código e ir pra loja"));
        assertEquals("DROGA10", texto(tela, R.id.btnCupomCodigo));
        assertEquals(View.GONE, tela.findViewById(R.id.constraintLayout17).getVisibility());

        tela.findViewById(R.id.btnCodigo).performClick();
        // The click puts the coupon's code on the clipboard before starting the store screen.
        assertEquals("DROGA10", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        Intent loja = shadowOf(tela).getNextStartedActivity();
        SucessoWebViewLeCuponActivity telaLoja = abrir(SucessoWebViewLeCuponActivity.class, loja);
        assertEquals(View.VISIBLE, telaLoja.findViewById(R.id.layoutWeb).getVisibility());
        // The store screen shows its web layout and loads the store's page in the WebView.
        assertEquals("http://localhost:18080/lecupon/loja/drogaria-central", shadowOf((WebView) telaLoja.findViewById(R.id.webAtivacao)).getLastLoadedUrl());
    }

    @Test
    public void osCuponsVemPorPaginasEUmEstabelecimentoSemCuponsNaoMostraLista() {
        // No known position: only the online coupons are asked, five to a page, the next page on reaching the last.
        MeusCuponsClasseLeCuponActivity tela = abrir(MeusCuponsClasseLeCuponActivity.class, abrirEstabelecimento(1));
        RecyclerView lista = tela.findViewById(R.id.recyclerViewCupons);
        Substituto.aguardar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 5);
        // Laying the list out binds the fifth row, which is the last of the first page, and that
        // triggers the request for page 2.
        item(lista, 4);
        // Five from page 1 and two from page 2 give seven rows.
        Substituto.aguardar(() -> lista.getAdapter().getItemCount() == 7);
        List<String> pedidas = ServidorSubstituto.api(ApiLeCupon.class).requisicoes();
        assertTrue(pedidas.toString(), pedidas.stream().anyMatch(r -> r.contains("page=2") && r.contains("usage_type=online")));
        // No physical coupon or branch was requested, since there was no position.
        assertTrue(pedidas.toString(), pedidas.stream().noneMatch(r -> r.contains("physical") || r.contains("branches")));

        // A code coupon goes straight to the result: show the CPF at the till.
        item(lista, 6).performClick();
        Intent resultado = shadowOf(tela).getNextStartedActivity();
        assertEquals(SucessoWebViewLeCuponActivity.class.getName(), resultado.getComponent().getClassName());
        // The extra's key is spelled "descrition".
        assertEquals("Cupom 7 da livraria", resultado.getStringExtra("descrition"));
        SucessoWebViewLeCuponActivity telaResultado = abrir(SucessoWebViewLeCuponActivity.class, resultado);
        assertEquals("Apresente seu cpf no caixa \n para verificar o seu desconto!", texto(telaResultado, R.id.txtQRCodeSucesso));
        assertEquals("Loja: Livraria Leitura", texto(telaResultado, R.id.txtdetalhesNome));

        // This screen is opened straight from the extras the home would pass, for organisation
        // "13", which has no coupons.
        MeusCuponsClasseLeCuponActivity semCupons = abrir(MeusCuponsClasseLeCuponActivity.class,
                new Intent().putExtra("nome", "Moda Nova").putExtra("idOrganizacao", "13"));
        // With no coupons, the online container turns INVISIBLE, no adapter is set and btnOnline
        // is hidden.
        Substituto.aguardar(() -> semCupons.findViewById(R.id.constraintRecyclerCuponsOnline).getVisibility() == View.INVISIBLE);
        assertNull(((RecyclerView) semCupons.findViewById(R.id.recyclerViewCupons)).getAdapter());
        assertEquals(View.GONE, semCupons.findViewById(R.id.btnOnline).getVisibility());
    }
}
