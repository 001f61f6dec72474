/*
 * Robolectric tests for the tracking module's login. The screen is opened with the module's entry
 * intent, and the tests cover two paths: typing and tapping the access button, and the silent
 * login that LogicaTestes drives through ControleLoginLogica. They check that a remembered login
 * opens the vehicles screen and later enters on its own. They also check that incomplete or
 * refused credentials keep the user on the screen without storing a login. A silent login should
 * store the login and password and keep the settings' token, and it should report an error when
 * refused or when no server answers.
 */
package br.com.norvolin.modulorastreamentologica;

import static br.com.norvolin.modulorastreamentologica.LogicaTestes.CPF;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulorastreamentologica.controllers.login.LoginLogicaActivity;
import br.com.norvolin.modulorastreamentologica.controllers.principal.PrincipalLogicaActivity;
import br.com.norvolin.modulorastreamentologica.dto.ClasseConfiguracaoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicaTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    private static LoginLogicaActivity abrir() {
        // The login screen is opened exactly as the association's panel would open it.
        return CenarioInicio.abrir(LogicaTestes.entrada());
    }

    private static void preencher(LoginLogicaActivity tela, String usuario, String senha) {
        ((EditText) tela.findViewById(R.id.textoLogin)).setText(usuario);
        ((EditText) tela.findViewById(R.id.textoSenha)).setText(senha);
    }

    @Test
    public void loginLembradoAbreOsVeiculosEDepoisEntraSozinho() {
        LoginLogicaActivity tela = abrir();
        preencher(tela, CPF, CPF);
        ((SwitchCompat) tela.findViewById(R.id.switchLembrarSenha)).setChecked(true);
        tela.findViewById(R.id.botaoAcessoLogica).performClick();

        Intent proxima = CenarioInicio.iniciada(tela, PrincipalLogicaActivity.class);
        ClasseRastreamentoLogica sessao = (ClasseRastreamentoLogica) proxima.getSerializableExtra("classeRastreamentoLogica");
        // Tokens from the substitute server start with "lg-".
        assertTrue(sessao.getToken().startsWith("lg-"));

        // The first screen is ended first. The second screen then shows the stored login and moves
        // on to the vehicles by itself.
        CenarioInicio.encerrar();
        LoginLogicaActivity outra = abrir();
        assertEquals(CPF, ((EditText) outra.findViewById(R.id.textoLogin)).getText().toString());
        CenarioInicio.iniciada(outra, PrincipalLogicaActivity.class);
    }

    @Test
    public void loginIncompletoOuRecusadoFicaNaTela() {
        LoginLogicaActivity tela = abrir();
        // The user field is checked before the password field, so each empty field gets its own
        // toast in that order.
        tela.findViewById(R.id.botaoAcessoLogica).performClick();
        assertEquals("Favor preencher o campo usuário.", ShadowToast.getTextOfLatestToast());
        preencher(tela, CPF, "");
        tela.findViewById(R.id.botaoAcessoLogica).performClick();
        assertEquals("Favor preencher o campo senha.", ShadowToast.getTextOfLatestToast());

        preencher(tela, CPF, "errada");
        tela.findViewById(R.id.botaoAcessoLogica).performClick();
        Substituto.aguardar(() -> "Usuário ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tela).getNextStartedActivity());
        // A refused login stores no login; the stored value stays empty.
        assertEquals("", new GlobalsLogica(CenarioInicio.contexto()).consultarLoginLogica());
    }

    @Test
    public void loginSilenciosoEntregaASessaoAoOuvinteEGuardaOAcesso() {
        ClasseRastreamentoLogica sessao = (ClasseRastreamentoLogica) LogicaTestes.loginSilencioso(LogicaTestes.configuracao(), CPF).get(0);

        assertTrue(sessao.getToken().startsWith("lg-"));
        // The session keeps the settings it was given, including their token.
        assertEquals("token-logica", sessao.getClasseConfiguracaoLogica().getToken());
        GlobalsLogica globalsLogica = new GlobalsLogica(CenarioInicio.contexto());
        // A successful silent login stores the CPF as both the login and the password.
        assertEquals(CPF, globalsLogica.consultarLoginLogica());
        assertEquals(CPF, globalsLogica.consultarSenhaLogica());
    }

    @Test
    public void loginSilenciosoRecusadoOuSemServidorAvisaOErro() {
        // This CPF is refused by the substitute server, so index 0 holds the error message.
        assertEquals("Usuário ou senha inválidos.", LogicaTestes.loginSilencioso(LogicaTestes.configuracao(), "11122233396").get(0));

        ClasseConfiguracaoLogica semServidor = LogicaTestes.configuracao();
        // Port 1 on localhost is used so that no server answers, and the listener then receives a
        // non-empty error message.
        semServidor.setLink("http://localhost:1/logica/");
        Object erro = LogicaTestes.loginSilencioso(semServidor, CPF).get(0);
        assertTrue(erro instanceof String && !((String) erro).isEmpty());
    }
}
