/*
 * Exercises password recovery end to end. A CPF is typed and a code is requested. The last message
 * recorded by ApiAssociado supplies that code, which sets a new password and logs the associate
 * in. Substituto.iniciar runs before each test and Substituto.parar after it. Each server round
 * trip is followed by Substituto.aguardar, given the condition that the next asserts read. The
 * second test covers a CPF refused on the device and one refused by the server.
 */
package br.com.norvolin.moduloassociado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.mensagem;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassociado.controllers.RecuperarSenhaActivity;
import br.com.norvolin.servidor.ApiAssociado;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class RecuperarSenhaActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    /**
     * Fills an EditText by id; the cast requires the id to name an EditText in the activity's
     * layout, or a ClassCastException is thrown.
     */
    private static void digitar(RecuperarSenhaActivity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    @Test
    public void oCodigoDoEmailDefineANovaSenhaEEntraComOAssociado() {
        // The login opens it with no extras.
        RecuperarSenhaActivity tela = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup().get();
        // The view is fetched before the click so the wait below can poll its visibility; the
        // new-password block only turns visible once the code has been sent.
        View linearNovaSenha = tela.findViewById(R.id.linearNovaSenhaRecuperarSenha);

        digitar(tela, R.id.editTextCpfRecuperarSenha, "529.982.247-25");
        tela.findViewById(R.id.botaoEnviarCodigoRecuperarSenha).performClick();
        Substituto.aguardar(() -> linearNovaSenha.getVisibility() == View.VISIBLE);

        assertEquals("Enviamos um código de verificação para ma***@exemplo.com.br.",
                ((TextView) tela.findViewById(R.id.textoCodigoEnviadoRecuperarSenha)).getText().toString());
        // The last recorded message is the one just sent, and earlier ones are ignored. Its
        // Mensagem field holds the bare code, which is reused below.
        List<JsonObject> mensagens = ServidorSubstituto.api(ApiAssociado.class).mensagens();
        JsonObject email = mensagens.get(mensagens.size() - 1);
        assertEquals("maria@exemplo.com.br", email.get("Destinatario").getAsString());
        String codigo = email.get("Mensagem").getAsString();

        // A wrong code is refused and the password stays.
        digitar(tela, R.id.editTextCodigoRecuperarSenha, codigo.equals("000000") ? "111111" : "000000");
        digitar(tela, R.id.editTextNovaSenhaRecuperarSenha, "recuperada7");
        digitar(tela, R.id.editTextConfirmarSenhaRecuperarSenha, "recuperada7");
        tela.findViewById(R.id.botaoRedefinirSenha).performClick();
        // The refusal arrives as a dialog, so the wait is for any dialog to appear; the screen
        // must stay open so the user can retry.
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Código de verificação incorreto.", mensagem(ShadowDialog.getLatestDialog()));
        assertFalse(tela.isFinishing());

        // Only the code field changes; both password fields keep recuperada7 from the refused
        // attempt, so the retry reuses them.
        digitar(tela, R.id.editTextCodigoRecuperarSenha, codigo);
        tela.findViewById(R.id.botaoRedefinirSenha).performClick();
        Substituto.aguardar(tela::isFinishing);

        // On success the screen finishes with result code 1. Globals then holds the login as bare
        // digits (the typed CPF without dots or dash), the new password, and the associate's data
        // with two vehicles.
        assertEquals(1, shadowOf(tela).getResultCode());
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        assertTrue(globals.isUsuarioLogado());
        assertEquals("52998224725", globals.consultarLogin());
        assertEquals("recuperada7", globals.consultarSenha());
        assertEquals("MARIA DA SILVA", globals.consultarDadosUsuario().getNome());
        assertEquals(2, globals.consultarDadosUsuario().getListaVeiculos().size());
    }

    @Test
    public void umCpfInvalidoNaoESentidoEUmCpfForaDaAssociacaoERecusado() {
        RecuperarSenhaActivity tela = Robolectric.buildActivity(RecuperarSenhaActivity.class).setup().get();

        // This value fails the device-side CPF/CNPJ check. The error is read straight after the
        // click with no wait, so the check has to run synchronously in the click handler.
        digitar(tela, R.id.editTextCpfRecuperarSenha, "12345678900");
        tela.findViewById(R.id.botaoEnviarCodigoRecuperarSenha).performClick();
        assertEquals("Informe um CPF ou CNPJ válido.", ((EditText) tela.findViewById(R.id.editTextCpfRecuperarSenha)).getError().toString());

        // A well-formed CPF passes the device check and reaches the server, which refuses it with
        // a dialog; the new-password block must stay GONE.
        digitar(tela, R.id.editTextCpfRecuperarSenha, "111.444.777-35");
        tela.findViewById(R.id.botaoEnviarCodigoRecuperarSenha).performClick();
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("CPF/CNPJ não encontrado na associação.", mensagem(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, tela.findViewById(R.id.linearNovaSenhaRecuperarSenha).getVisibility());
    }
}
