/*
 * These Robolectric tests cover the app's entry: the launcher's splash, the login form, the
 * refusals and the document checks it makes, an outdated-version prompt, pending audit documents,
 * a forced password change by SMS code, and the choice of base. Screens are opened, followed and
 * returned to through the CenarioInicio helpers, and each test waits on Substituto for the
 * asynchronous answers. login stores the association first, as the splash would, and entrar fills
 * both fields and taps the button. The teardown calls CenarioInicio.encerrar and only then stops
 * Substituto.
 */
package br.com.norvolin.modulologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.CenarioInicio.iniciada;
import static br.com.norvolin.CenarioInicio.mensagem;
import static br.com.norvolin.CenarioInicio.seguir;
import static br.com.norvolin.CenarioInicio.texto;
import static br.com.norvolin.CenarioInicio.voltar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.modulologin.controllers.AuditoriaActivity;
import br.com.norvolin.modulologin.controllers.LoginActivity;
import br.com.norvolin.modulologin.controllers.SelecaoBaseLoginActivity;
import br.com.norvolin.modulologin.controllers.SplashActivity;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;
import br.com.norvolin.servidor.ApiAssociado;
import br.com.norvolin.servidor.ApiPush;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        // encerrar runs before Substituto stops.
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    // The login as the splash opens it, the association kept.
    private static LoginActivity login() {
        // The association is stored first because the login shows data taken from it, such as the
        // help phone number.
        associacao(a -> { });
        return abrir(LoginActivity.class);
    }

    private static void entrar(LoginActivity tela, String login, String senha) {
        ((EditText) tela.findViewById(R.id.editTextLogin)).setText(login);
        ((EditText) tela.findViewById(R.id.editTextSenha)).setText(senha);
        tela.findViewById(R.id.botaoLogarAplicativo).performClick();
    }

    // Reads the snackbar and lets it run out, so the next one shows at once: one queued behind
    // another is held only weakly, and a garbage collection in between can drop it.
    private static String alertaTemporario(LoginActivity tela) {
        // The snackbar is shown asynchronously, so its text view may not exist yet.
        Substituto.aguardar(() -> tela.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        String texto = texto(tela, com.google.android.material.R.id.snackbar_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return texto;
    }

    @Test
    public void oLauncherGuardaAAssociacaoEAbreOLogin() {
        // The launcher intent is resolved from the package manager, so the test starts at whatever
        // screen the manifest marks as launcher, which must be the splash.
        Intent launcher = contexto().getPackageManager().getLaunchIntentForPackage(contexto().getPackageName());
        SplashActivity splash = abrir(launcher);
        LoginActivity tela = seguir(splash, LoginActivity.class);

        assertTrue(splash.isFinishing());
        // The splash has stored the association before it opens the login.
        assertEquals("Norvolin Proteção Veicular", new Globals(contexto()).consultarDadosAssociacao().getNome());
        assertEquals("Precisa de ajuda? 3133334444", texto(tela, R.id.textViewPrecisaDeAjuda));
    }

    @Test
    public void oAssociadoEntraNaHomeEDepoisEntraSozinho() {
        LoginActivity tela = login();
        entrar(tela, "52998224725", "segredo123");
        PrincipalActivity home = seguir(tela, PrincipalActivity.class);
        assertEquals("Olá, Maria!", texto(home, br.com.norvolin.moduloprincipal.R.id.txtBoasVindas));
        // The push subscription is sent after the home opens, so the test waits until at least one
        // is recorded.
        Substituto.aguardar(() -> !ServidorSubstituto.api(ApiPush.class).inscricoes().isEmpty());
        // The subscription's Usuario is the CPF the associate logged in with.
        assertEquals("52998224725", ServidorSubstituto.api(ApiPush.class).inscricoes().get(0).get("Usuario").getAsString());

        // The next start finds the associate remembered and enters by itself.
        CenarioInicio.encerrar();
        iniciada(abrir(LoginActivity.class), PrincipalActivity.class);
    }

    @Test
    public void loginRecusadoNaoEntra() {
        LoginActivity tela = login();
        entrar(tela, "52998224725", "errada");
        // The refusal dialog is found by the word "verifique", and its whole message is then
        // checked.
        assertEquals("Senha incorreta, verifique os dados informados.", mensagem(dialogo("verifique")));
        assertFalse(new Globals(contexto()).isUsuarioLogado());

        // A CPF or a 14-digit CNPJ that does not check out is refused before asking.
        entrar(tela, "52998224726", "segredo123");
        assertEquals("Favor informar um CPF válido!", alertaTemporario(tela));
        // A 14-digit number is checked as a CNPJ; ending in 0 its check digit fails, and ending in
        // 1 it passes, then reaches the server, which does not know it.
        entrar(tela, "11222333000180", "segredo123");
        assertEquals("Favor informar um CNPJ válido!", alertaTemporario(tela));
        entrar(tela, "11222333000181", "segredo123");
        dialogo("CPF/CNPJ não encontrado");
        assertFalse(new Globals(contexto()).isUsuarioLogado());
    }

    @Test
    public void versaoDesatualizadaPedeAtualizacaoNaLoja() {
        // The installed version name is lowered, so the login's version check asks for an update
        // instead of logging in.
        shadowOf(contexto().getPackageManager()).getInternalMutablePackageInfo(contexto().getPackageName()).versionName = "0.9";
        LoginActivity tela = login();
        entrar(tela, "52998224725", "segredo123");
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.constraintItemGooglePlay) != null);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("Atualizar versão", texto(tela, R.id.botaoLogarAplicativo));
        // Only the Google Play choice is offered; the Galaxy Store item is hidden.
        assertEquals(View.GONE, dialogo.findViewById(R.id.constraintItemGalaxyStore).getVisibility());

        dialogo.findViewById(R.id.constraintItemGooglePlay).performClick();
        // The store choice opens a market URI for the app's package.
        assertEquals("market://details?id=br.com.norvolin", shadowOf(tela).getNextStartedActivity().getDataString());
    }

    @Test
    public void cadaAuditoriaPendenteAbreSeuDocumentoEConfirmadasEntraNaHome() {
        LoginActivity tela = login();
        entrar(tela, "39053344705", "auditoria1");
        AuditoriaActivity auditoria = seguir(tela, AuditoriaActivity.class);
        // These credentials have pending audits, and the audit screen receives the associate's
        // name in nomeTemporario.
        assertEquals("JOSE PEREIRA", auditoria.getIntent().getStringExtra("nomeTemporario"));

        // Two pending documents, one entry each.
        ViewGroup documentos = auditoria.findViewById(R.id.linearDocumentosAuditoria);
        assertEquals(2, documentos.getChildCount());
        documentos.getChildAt(0).performClick();
        // Each document row opens its own PDF, numbered 9001 and 9002 in row order.
        assertEquals("http://localhost:18080/site/auditoria/9001.pdf", shadowOf(auditoria).getNextStartedActivity().getDataString());
        documentos.getChildAt(1).performClick();
        assertEquals("http://localhost:18080/site/auditoria/9002.pdf", shadowOf(auditoria).getNextStartedActivity().getDataString());
        auditoria.findViewById(R.id.botaoConfirmarAuditoria).performClick();
        // Confirming finishes the audit screen. voltar brings the login back, and the login then
        // goes on to the home.
        Substituto.aguardar(auditoria::isFinishing);
        voltar(tela, auditoria);
        iniciada(tela, PrincipalActivity.class);
    }

    @Test
    public void senhaIgualAoCpfObrigaATrocaPorCodigo() {
        LoginActivity tela = login();
        // A password equal to the CPF makes the login demand a change before entering.
        entrar(tela, "86288366757", "86288366757");

        // No e-mail kept: only the cell phone is offered.
        Substituto.aguardar(() -> tela.findViewById(R.id.botao_alterarsenha_sms) != null);
        // The phone is shown masked down to its last two digits.
        assertEquals("(**)*******55", texto(tela, R.id.botao_alterarsenha_sms));
        assertEquals(View.GONE, tela.findViewById(R.id.botao_alterarsenha_email).getVisibility());
        tela.findViewById(R.id.botao_alterarsenha_sms).performClick();

        Substituto.aguardar(() -> tela.findViewById(R.id.txtCodigo1) != null);
        List<JsonObject> enviadas = ServidorSubstituto.api(ApiAssociado.class).mensagens();
        // The SMS goes to the phone with country and area code; non-digits are stripped before the
        // comparison.
        assertEquals("5531966665555", enviadas.get(0).get("Destinatario").getAsString().replaceAll("\\D", ""));
        String codigo = enviadas.get(0).get("Mensagem").getAsString();
        int[] campos = {R.id.txtCodigo1, R.id.txtCodigo2, R.id.txtCodigo3, R.id.txtCodigo4, R.id.txtCodigo5, R.id.txtCodigo6};
        // The message body starts with the six-digit code, and one digit goes into each field,
        // from txtCodigo1 to txtCodigo6.
        for (int i = 0; i < 6; i++) ((TextView) tela.findViewById(campos[i])).setText(codigo.substring(i, i + 1));
        tela.findViewById(R.id.botao_confirmar_codigo).performClick();

        Intent alterar = iniciada(tela, AlterarSenhaActivity.class);
        // The value 0 proves the extra was set, since -1 is returned only when it is missing.
        assertEquals(0, alterar.getIntExtra("ValidacaoSMS", -1));
        // Answering the password screen with result code 1 lets the login go on to the home.
        shadowOf(tela).receiveResult(alterar, 1, new Intent());
        iniciada(tela, PrincipalActivity.class);
    }

    @Test
    public void aBaseEscolhidaEhAQueOLoginConsulta() {
        LoginActivity tela = login();
        tela.findViewById(R.id.constraintSelecaoDeBase).performClick();
        SelecaoBaseLoginActivity selecao = seguir(tela, SelecaoBaseLoginActivity.class);
        // The selection screen receives the currently chosen base, 101.
        assertEquals(101, selecao.getIntent().getIntExtra("codigoBaseSelecionada", -1));

        RecyclerView lista = selecao.findViewById(R.id.recyclerSelecaoDeBases);
        Substituto.aguardar(() -> lista.getChildCount() == 2);
        // Child 1 is the second base.
        lista.getChildAt(1).performClick();
        voltar(tela, selecao);
        assertEquals("Norvolin Caminhões", texto(tela, R.id.textViewDescricaoBaseSelecionada));

        // The associate belongs to the other base.
        entrar(tela, "52998224725", "segredo123");
        // This associate is registered in the other base, so a login in the chosen one is not
        // found.
        dialogo("CPF/CNPJ não encontrado");
    }
}
