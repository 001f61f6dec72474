/*
 * Exercises two UtilsMobile helpers: CPF and CNPJ check-digit validation, and the message
 * validarErroRequisicao builds from a failed request plus the device's network state. The second
 * test makes a real connection fail by posting through IonHelper to a local port nothing listens
 * on. It captures the error from onError and passes it along with NetworkHelper's readings.
 */
package br.com.norvolin.genericos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.UtilsMobile;

@RunWith(RobolectricTestRunner.class)
public class UtilsMobileTest {

    @Test
    public void cpfECnpjSoValemComDigitosVerificadoresCorretos() {
        // Formatting characters are accepted: the dotted CPF passes, while the same digits with
        // the last check digit changed from 5 to 4 fail; all-equal digits and a ten-digit string
        // also fail.
        assertTrue(UtilsMobile.cpfValido("529.982.247-25"));
        assertFalse(UtilsMobile.cpfValido("52998224724"));
        assertFalse(UtilsMobile.cpfValido("11111111111"));
        assertFalse(UtilsMobile.cpfValido("5299822472"));
        // Same pattern for CNPJ: a last digit of 1 passes, 2 fails, and the all-zero number fails.
        assertTrue(UtilsMobile.cnpjValido("11.222.333/0001-81"));
        assertFalse(UtilsMobile.cnpjValido("11222333000182"));
        assertFalse(UtilsMobile.cnpjValido("00000000000000"));
    }

    @Test
    public void conexaoRecusadaDizQueOServidorNaoRespondeu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A port that was just free and that nothing listens on any more.
        int porta;
        // Port 0 lets the system pick a free port; closing the socket at the end of the try leaves
        // it unbound, so the POST is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            porta = socket.getLocalPort();
        }
        // A one-element array lets the anonymous listener store the exception, since a captured
        // local must be effectively final.
        Exception[] erro = new Exception[1];
        new IonHelper.Builder<JsonObject>(context)
                .load("POST", "http://localhost:" + porta + "/api/Associacao/ConsultarDadosAssociacao")
                .setStringBody("{}")
                .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                    @Override
                    public void onResult(JsonObject resultado) {
                    }

                    @Override
                    public void onError(Exception e) {
                        erro[0] = e;
                    }
                });
        Substituto.aguardar(() -> erro[0] != null);

        String mensagem = UtilsMobile.validarErroRequisicao(erro[0], NetworkHelper.getNetworkInfo(context),
                NetworkHelper.isMobileConnected(context), NetworkHelper.isConnectedFast(context));

        // Pins that NetworkHelper reports a network here, the state under which the expected text
        // is checked.
        assertNotNull(NetworkHelper.getNetworkInfo(context));
        assertEquals("Não foi possível conectar ao servidor. Verifique sua conexão e tente novamente.", mensagem);
    }
}
