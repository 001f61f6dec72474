/*
 * Tests the benefits screen. Partners for the logged association are listed, a tap on a card opens
 * the QR reader frame, and a read matching that partner opens the success screen with partner,
 * association and beneficiary. iniciar writes association 101, the login and the user into Globals
 * and grants the camera before any activity is built, since the screens read them on creation. The
 * camera is not run: receiveDetections is called directly with reads built by
 * CenarioInicio.leitura.
 */
package br.com.norvolin.modulobeneficios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulobeneficios.controllers.BeneficiosActivity;
import br.com.norvolin.modulobeneficios.controllers.SucessoLeituraQRCodeActivity;

@RunWith(RobolectricTestRunner.class)
public class BeneficiosActivityTest {

    /**
     * The Robolectric application, used by Globals in iniciar and by the activities built in the
     * test, so what iniciar writes is what the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() {
        Substituto.iniciar();
        Globals globals = new Globals(app);
        globals.gravarDadosAssociacao("{\"Codigo\":101,\"Nome\":\"Norvolin Proteção Veicular\"}");
        globals.gravarLogin("52998224725");
        globals.gravarDadosUsuario(new Gson().fromJson("{\"Nome\":\"MARIA DA SILVA\",\"Cpf\":\"52998224725\"}", ClasseAssociado.class));
        // Granted up front so that opening the reader on a card tap isn't held up by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    @Test
    public void oQrCodeDoParceiroEscolhidoAbreOSucessoComOBeneficio() {
        // Controlador opens it with no extras; the list is the app's association's (101).
        BeneficiosActivity tela = Robolectric.buildActivity(BeneficiosActivity.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerBeneficios);
        // The rows arrive after setup returns, so a non-zero count is awaited before checking that
        // it is exactly 2.
        Substituto.aguardar(() -> lista.getAdapter().getItemCount() > 0);
        assertEquals(2, lista.getAdapter().getItemCount());
        // A RecyclerView only creates child views on layout, so it is measured and laid out at
        // 1080 by 1920 before getChildAt(0) can return the first card.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        View cartao = lista.getChildAt(0);
        assertEquals("Auto Posto Savassi", ((TextView) cartao.findViewById(R.id.textoEmpresaBeneficio)).getText().toString());

        cartao.performClick();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.frameLeituraQRCode).getVisibility());

        // The camera can't run here: the reads go to the activity as the detector would hand them.
        tela.receiveDetections(CenarioInicio.leitura("402"));
        assertEquals("Este QR Code não é de Auto Posto Savassi.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // The matching read 401 starts the success screen and hides the reader frame again.
        tela.receiveDetections(CenarioInicio.leitura("401"));
        Intent sucesso = shadowOf(tela).getNextStartedActivity();
        assertEquals(SucessoLeituraQRCodeActivity.class.getName(), sucesso.getComponent().getClassName());
        assertEquals(View.GONE, tela.findViewById(R.id.frameLeituraQRCode).getVisibility());

        // The success screen is built from the captured Intent. What it shows comes from the
        // extras BeneficiosActivity put there, together with the Globals written in iniciar.
        SucessoLeituraQRCodeActivity telaSucesso = Robolectric.buildActivity(SucessoLeituraQRCodeActivity.class, sucesso).setup().get();
        assertEquals("Auto Posto Savassi", ((TextView) telaSucesso.findViewById(R.id.textViewEstabelecimento)).getText().toString());
        assertEquals("Norvolin Proteção Veicular", ((TextView) telaSucesso.findViewById(R.id.textViewAssociacao)).getText().toString());
        assertEquals("MARIA DA SILVA", ((TextView) telaSucesso.findViewById(R.id.textViewBeneficiario)).getText().toString());
        telaSucesso.findViewById(R.id.botaoFinalizar).performClick();
        assertTrue(telaSucesso.isFinishing());
    }
}
