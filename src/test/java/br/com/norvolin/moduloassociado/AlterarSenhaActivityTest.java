/*
 * Tests AlterarSenhaActivity opened with ValidacaoSMS set to 0. A matching new password is sent,
 * kept in Globals and then accepted by the association's financial query. A mismatched
 * confirmation is rejected on the form, and a password equal to the login's CPF is refused in a
 * dialog. Setup stores the login, current password and association code before each test.
 * Financeiro registers on BusProvider to catch the SituacaoFinanceiraEvento that
 * RepositorioAssociado posts.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.mensagem;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociado.controllers.AlterarSenhaActivity;
import br.com.norvolin.moduloassociado.repositorio.RepositorioAssociado;
import br.com.norvolin.moduloassociado.repositorio.evento.SituacaoFinanceiraEvento;

@RunWith(RobolectricTestRunner.class)
public class AlterarSenhaActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads the same stored values the screen writes, so consultarSenha shows whether the change
     * was kept.
     */
    private final Globals globals = new Globals(context);

    @Before
    public void iniciar() {
        Substituto.iniciar();
        // The login kept the associate the code was sent for, with its current password.
        globals.gravarLogin("52998224725");
        globals.gravarSenha("segredo123");
        globals.gravarCodigoAssociacaoLoginUsuario(101);
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    private AlterarSenhaActivity abrir() {
        Intent intent = new Intent(context, AlterarSenhaActivity.class).putExtra("ValidacaoSMS", 0);
        return Robolectric.buildActivity(AlterarSenhaActivity.class, intent).setup().get();
    }

    private static void digitar(AlterarSenhaActivity tela, String nova, String confirmacao) {
        ((EditText) tela.findViewById(R.id.editTextNovaSenha)).setText(nova);
        ((EditText) tela.findViewById(R.id.editTextConfirmarNovaSenha)).setText(confirmacao);
        tela.findViewById(R.id.botaoAlterarSenha).performClick();
    }

    public static class Financeiro {
        SituacaoFinanceiraEvento evento;

        @Retorno
        public void retorno(SituacaoFinanceiraEvento evento) {
            this.evento = evento;
        }
    }

    @Test
    public void aNovaSenhaFicaGuardadaEValeNaProximaConsulta() {
        AlterarSenhaActivity tela = abrir();

        digitar(tela, "novaSenha9", "novaSenha9");
        Substituto.aguardar(tela::isFinishing);

        assertEquals(1, shadowOf(tela).getResultCode());
        assertEquals("novaSenha9", globals.consultarSenha());
        // The home's financial call sends the kept login and password: the association takes the new one.
        Financeiro financeiro = new Financeiro();
        BusProvider.registrar(financeiro);
        // The body carries the new password in Senha; a Sucesso of true and a Situacao of Laranja
        // show the association took it.
        new RepositorioAssociado(context).consultarSituacaoFinanceiraAssociado(
                "{\"Login\":\"52998224725\",\"Senha\":\"novaSenha9\",\"CodigoAssociacao\":101,\"TotalBoletos\":3}");
        // Waits for the event to reach the registered Financeiro before reading it.
        Substituto.aguardar(() -> financeiro.evento != null);
        assertTrue(financeiro.evento.retornoSituacaoFinanceira.get("Sucesso").getAsBoolean());
        assertEquals("Laranja", financeiro.evento.retornoSituacaoFinanceira.get("Situacao").getAsString());
    }

    @Test
    public void aSenhaIgualAoCpfERecusadaEAConfirmacaoDiferenteNemESentida() {
        AlterarSenhaActivity tela = abrir();

        digitar(tela, "novaSenha9", "outraSenha");
        // A differing confirmation sets an error on the confirmation field, and no dialog is
        // shown.
        assertEquals("As senhas não conferem.", ((EditText) tela.findViewById(R.id.editTextConfirmarNovaSenha)).getError().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The CPF as new password passes the form check but is refused in a dialog; the screen
        // stays open and the stored password is unchanged.
        digitar(tela, "52998224725", "52998224725");
        // The refusal comes asynchronously, so the test waits for a dialog to exist.
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("A nova senha deve ser diferente do CPF/CNPJ.", mensagem(ShadowDialog.getLatestDialog()));
        assertFalse(tela.isFinishing());
        assertEquals("segredo123", globals.consultarSenha());
    }
}
