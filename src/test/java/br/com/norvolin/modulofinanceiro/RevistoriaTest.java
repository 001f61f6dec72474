/*
 * Tests the re-inspection tab and the tab bar of PrincipalFinanceiroActivity. Choosing a vehicle
 * queues a RevistoriaActivity Intent carrying its id. That screen lists photo guides with counts,
 * and a guide opens CameraRevistoriaActivity. The camera's result is fed back by hand, so the
 * photo is sent to ApiFinanceiro and counted. Other tests cover the same flow across a recreation,
 * a vehicle refused on the device and by the association, and how association settings decide
 * which tabs appear.
 */
package br.com.norvolin.modulofinanceiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.modulofinanceiro.controller.PrincipalFinanceiroActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.CameraRevistoriaActivity;
import br.com.norvolin.modulofinanceiro.controller.revistoria.RevistoriaActivity;
import br.com.norvolin.servidor.ApiFinanceiro;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class RevistoriaTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    /**
     * Reads the toolbar title shared by the finance screens, which names the selected tab.
     */
    private static String titulo(Activity tela) {
        return ((TextView) tela.findViewById(R.id.text_title_activity_modal)).getText().toString();
    }

    /** The re-inspection tab as Controlador.moduloRevistoria opens it, and a tap on one of the vehicles. */
    private static PrincipalFinanceiroActivity escolherVeiculo(int posicao) {
        // Controlador.moduloRevistoria opens the screen with the re-inspection tab selected,
        // checked by its title before the vehicle list is used.
        PrincipalFinanceiroActivity tela = Financeiro.abrir(Controlador::moduloRevistoria);
        assertEquals("Revistoria", titulo(tela));
        // The list is laid out first so the row at posicao exists as a view; the click runs the
        // checks that may start RevistoriaActivity.
        Financeiro.lista(tela, R.id.recyclerViewVistoria).getChildAt(posicao).performClick();
        return tela;
    }

    @Test
    public void fotoDaGuiaTiradaNaCameraEEnviadaEContada() {
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        PrincipalFinanceiroActivity principal = escolherVeiculo(0);
        // peekNextStartedActivity leaves the Intent queued, so the wait does not consume it and
        // the next line can take it.
        Substituto.aguardar(() -> shadowOf(principal).peekNextStartedActivity() != null);
        Intent pedidoRevistoria = shadowOf(principal).getNextStartedActivity();
        assertEquals(RevistoriaActivity.class.getName(), pedidoRevistoria.getComponent().getClassName());
        // The vehicle id 7001 from the scenario data travels as a string extra.
        assertEquals("7001", pedidoRevistoria.getStringExtra("idVeiculo"));

        RevistoriaActivity revistoria = Financeiro.abrir(RevistoriaActivity.class, pedidoRevistoria);
        LinearLayoutCompat guias = revistoria.findViewById(R.id.linearGuiasFotos);
        // Three guides are expected; each label ends with photos taken over photos needed, so
        // (0/2) before any photo.
        Substituto.aguardar(() -> guias.getChildCount() == 3);
        assertEquals("Frente do veículo (0/2)", ((TextView) guias.getChildAt(0)).getText().toString());

        guias.getChildAt(0).performClick();
        Intent pedidoCamera = shadowOf(revistoria).getNextStartedActivity();
        assertEquals(CameraRevistoriaActivity.class.getName(), pedidoCamera.getComponent().getClassName());
        // Granted after the guide click and before the camera screen is built, so the permission
        // is in place when it starts.
        shadowOf((Application) contexto()).grantPermissions(Manifest.permission.CAMERA);
        CameraRevistoriaActivity camera = Financeiro.abrir(CameraRevistoriaActivity.class, pedidoCamera);
        assertEquals("Frente do veículo", ((TextView) camera.findViewById(R.id.legenda)).getText().toString());
        camera.findViewById(R.id.botao_tirarFoto).performClick();
        // Take, then save: saving finishes the camera with RESULT_OK and a result Intent.
        camera.findViewById(R.id.botao_salvar_foto).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // The result is handed over with the same Intent that started the camera, so the request
        // matches. The upload follows, and the first label moves to (1/2).
        shadowOf(revistoria).receiveResult(pedidoCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        ApiFinanceiro api = ServidorSubstituto.api(ApiFinanceiro.class);
        Substituto.aguardar(() -> "Frente do veículo (1/2)".equals(((TextView) guias.getChildAt(0)).getText().toString()));
        JsonObject foto = api.fotos().get(0);
        // The upload carries guide id 11, a file name starting with the association code, the
        // lower-cased plate and a fixed prefix, and a non-empty base64 image.
        assertEquals("11", foto.get("IdGuia").getAsString());
        assertTrue(foto.get("ArquivoNome").getAsString().startsWith("101_revistoria_app_abc1d23_"));
        assertFalse(foto.get("ImagemBase64").getAsString().isEmpty());
    }

    @Test
    public void fotoEnviadaMesmoQuandoOSistemaRecriaARevistoriaDuranteACamera() {
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        PrincipalFinanceiroActivity principal = escolherVeiculo(0);
        Substituto.aguardar(() -> shadowOf(principal).peekNextStartedActivity() != null);
        // The controller is kept so the screen can be recreated later; controle.get() returns the
        // current instance, which is a new object after recreate.
        ActivityController<RevistoriaActivity> controle = Robolectric.buildActivity(RevistoriaActivity.class, shadowOf(principal).getNextStartedActivity()).setup();
        Substituto.aguardar(() -> ((LinearLayoutCompat) controle.get().findViewById(R.id.linearGuiasFotos)).getChildCount() == 3);
        ((LinearLayoutCompat) controle.get().findViewById(R.id.linearGuiasFotos)).getChildAt(0).performClick();
        Intent pedidoCamera = shadowOf(controle.get()).getNextStartedActivity();
        shadowOf((Application) contexto()).grantPermissions(Manifest.permission.CAMERA);
        CameraRevistoriaActivity camera = Financeiro.abrir(CameraRevistoriaActivity.class, pedidoCamera);
        camera.findViewById(R.id.botao_tirarFoto).performClick();
        camera.findViewById(R.id.botao_salvar_foto).performClick();

        // The system drops and rebuilds the re-inspection screen before the photo comes back.
        controle.recreate();
        // The result goes to the rebuilt instance, which must still know which guide the pending
        // photo belongs to; the upload below still has guide 11.
        shadowOf(controle.get()).receiveResult(pedidoCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        ApiFinanceiro api = ServidorSubstituto.api(ApiFinanceiro.class);
        Substituto.aguardar(() -> !api.fotos().isEmpty());
        assertEquals("11", api.fotos().get(0).get("IdGuia").getAsString());
    }

    @Test
    public void veiculoRecusadoPelaSituacaoOuPelaAssociacaoNaoAbreARevistoria() {
        JsonObject dados = CenarioInicio.dados();
        // The first vehicle is marked INATIVO before logar stores the data, so it is refused on
        // the device.
        Financeiro.veiculo(dados, 0).addProperty("Situacao", "INATIVO");
        Financeiro.logar(dados, "segredo123");

        // A situation outside the association's list is refused on the device.
        PrincipalFinanceiroActivity tela = escolherVeiculo(0);
        dialogo("A situação do veículo não permite realizar a vistoria.");
        // A vehicle type without re-inspection is refused by the association.
        Financeiro.lista(tela, R.id.recyclerViewVistoria).getChildAt(1).performClick();
        dialogo("Não há revistoria cadastrada para o tipo deste veículo.");
        assertEquals(View.GONE, tela.findViewById(R.id.progressViewPadrao).getVisibility());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void abasSeguemAsConfiguracoesDaAssociacao() {
        // As served: no payments, re-inspection on.
        Financeiro.logar(CenarioInicio.dados(), "segredo123");
        // With the settings as served there are two tabs, invoices titled Segunda Via and
        // re-inspection, and no card tab.
        BottomNavigationView abas = Financeiro.abrir(Controlador::moduloFinanceiro).findViewById(R.id.bottomNavView);
        Menu menu = abas.getMenu();
        assertEquals(2, menu.size());
        assertEquals("Segunda Via", menu.findItem(R.id.navigation_mensalidades).getTitle().toString());
        assertNull(menu.findItem(R.id.navigation_carteira));
        assertEquals(View.VISIBLE, abas.getVisibility());

        // The card tab, opened first by Controlador.moduloCartaoFinanceiro, once payments and its module are on.
        JsonObject dados = CenarioInicio.dados();
        JsonObject associacao = dados.getAsJsonObject("Associacao");
        associacao.addProperty("UtilizaPayments", true);
        // The card module is cloned from the re-inspection module's settings under the description
        // Cartão, so it carries the same settings as a module that is known to show.
        JsonObject cartao = associacao.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_FINANCEIRO_REVISTORIA").deepCopy();
        cartao.addProperty("DescricaoApp", "Cartão");
        associacao.getAsJsonObject("ModulosPadroes").add("MODULO_FINANCEIRO_CARTAO", cartao);
        // logar runs again after the edits, because the screen reads the association from Globals,
        // not from dados.
        Financeiro.logar(dados, "segredo123");
        PrincipalFinanceiroActivity tela = Financeiro.abrir(Controlador::moduloCartaoFinanceiro);
        abas = tela.findViewById(R.id.bottomNavView);
        assertEquals(3, abas.getMenu().size());
        // moduloCartaoFinanceiro opens with the card tab selected, so three tabs show and the
        // title is the module's DescricaoApp.
        assertEquals(R.id.navigation_carteira, abas.getSelectedItemId());
        assertEquals("Cartão", titulo(tela));

        // With re-inspection off too, only the invoices remain and the bar hides.
        associacao.addProperty("UtilizaPayments", false);
        associacao.addProperty("UtilizaRevistoria", false);
        Financeiro.logar(dados, "segredo123");
        abas = Financeiro.abrir(Controlador::moduloFinanceiro).findViewById(R.id.bottomNavView);
        assertEquals(1, abas.getMenu().size());
        // With a single tab left, the bar is hidden altogether.
        assertEquals(View.GONE, abas.getVisibility());
    }
}
