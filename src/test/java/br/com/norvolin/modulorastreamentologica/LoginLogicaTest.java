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

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.modulorastreamentologica.controllers.login.AutenticacaoLogicaListener;
import br.com.norvolin.modulorastreamentologica.controllers.login.ControleLoginLogica;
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
        LogicaTestes.fechar();
        Substituto.parar();
    }

    private static LoginLogicaActivity abrir() {
        return LogicaTestes.abrir(LoginLogicaActivity.class, "classeConfiguracaoLogica", LogicaTestes.configuracao());
    }

    private static void preencher(LoginLogicaActivity tela, String usuario, String senha) {
        ((EditText) tela.findViewById(R.id.textoLogin)).setText(usuario);
        ((EditText) tela.findViewById(R.id.textoSenha)).setText(senha);
    }

    /** Silent logins as the home screen starts them; what the listener heard. */
    private static List<Object> loginSilencioso(ClasseConfiguracaoLogica configuracao, String cpf) {
        List<Object> ouvido = new ArrayList<>();
        new ControleLoginLogica(LogicaTestes.contexto(), configuracao, new AutenticacaoLogicaListener() {
            @Override
            public void onAutenticacaoLogicaSucesso(ClasseRastreamentoLogica classeRastreamentoLogica) {
                ouvido.add(classeRastreamentoLogica);
            }

            @Override
            public void onAutenticacaoLogicaErro(String mensagemErro) {
                ouvido.add(mensagemErro);
            }
        }).autenticarUsuarioLogica(cpf);
        Substituto.aguardar(() -> !ouvido.isEmpty());
        return ouvido;
    }

    @Test
    public void loginLembradoAbreOsVeiculosEDepoisEntraSozinho() {
        LoginLogicaActivity tela = abrir();
        preencher(tela, CPF, CPF);
        ((SwitchCompat) tela.findViewById(R.id.switchLembrarSenha)).setChecked(true);
        tela.findViewById(R.id.botaoAcessoLogica).performClick();

        Intent proxima = LogicaTestes.proximaTela(tela);
        assertEquals(PrincipalLogicaActivity.class.getName(), proxima.getComponent().getClassName());
        ClasseRastreamentoLogica sessao = (ClasseRastreamentoLogica) proxima.getSerializableExtra("classeRastreamentoLogica");
        assertTrue(sessao.getToken().startsWith("lg-"));
        assertEquals("http://localhost:18080/logica/", sessao.getClasseConfiguracaoLogica().getLink());

        LogicaTestes.fechar();
        LoginLogicaActivity outra = abrir();
        assertEquals(CPF, ((EditText) outra.findViewById(R.id.textoLogin)).getText().toString());
        assertEquals(PrincipalLogicaActivity.class.getName(), LogicaTestes.proximaTela(outra).getComponent().getClassName());
    }

    @Test
    public void loginIncompletoOuRecusadoFicaNaTela() {
        LoginLogicaActivity tela = abrir();
        tela.findViewById(R.id.botaoAcessoLogica).performClick();
        assertEquals("Favor preencher o campo usuário.", ShadowToast.getTextOfLatestToast());
        preencher(tela, CPF, "");
        tela.findViewById(R.id.botaoAcessoLogica).performClick();
        assertEquals("Favor preencher o campo senha.", ShadowToast.getTextOfLatestToast());

        preencher(tela, CPF, "errada");
        tela.findViewById(R.id.botaoAcessoLogica).performClick();
        Substituto.aguardar(() -> "Usuário ou senha inválidos.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals("", new GlobalsLogica(LogicaTestes.contexto()).consultarLoginLogica());
    }

    @Test
    public void loginSilenciosoEntregaASessaoAoOuvinteEGuardaOAcesso() {
        ClasseRastreamentoLogica sessao = (ClasseRastreamentoLogica) loginSilencioso(LogicaTestes.configuracao(), CPF).get(0);

        assertTrue(sessao.getToken().startsWith("lg-"));
        assertEquals("token-logica", sessao.getClasseConfiguracaoLogica().getToken());
        GlobalsLogica globalsLogica = new GlobalsLogica(LogicaTestes.contexto());
        assertEquals(CPF, globalsLogica.consultarLoginLogica());
        assertEquals(CPF, globalsLogica.consultarSenhaLogica());
    }

    @Test
    public void loginSilenciosoRecusadoOuSemServidorAvisaOErro() {
        assertEquals("Usuário ou senha inválidos.", loginSilencioso(LogicaTestes.configuracao(), "11122233396").get(0));

        ClasseConfiguracaoLogica semServidor = LogicaTestes.configuracao();
        semServidor.setLink("http://localhost:1/logica/");
        Object erro = loginSilencioso(semServidor, CPF).get(0);
        assertTrue(erro instanceof String && !((String) erro).isEmpty());
    }
}
