package br.com.norvolin.moduloassistencia;

import static br.com.norvolin.moduloassistencia.CenarioAssistencia.abrir;
import static br.com.norvolin.moduloassistencia.CenarioAssistencia.confirmar;
import static br.com.norvolin.moduloassistencia.CenarioAssistencia.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.norvolin.Substituto;
import br.com.norvolin.moduloassistencia.controller.AssistenciaPadraoActivity;
import br.com.norvolin.moduloassistencia24hprovisorio.R;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class AssistenciaPadraoActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioAssistencia.encerrar();
        Substituto.parar();
    }

    @Test
    public void telefonesDaAssociacaoLigamEWhatsAppAbreAConversa() {
        CenarioAssistencia.preparar("MODULO_ASSISTENCIA_PADRAO", "", "", "");
        // Controlador.moduloAssistencia() opens the standard screen with no extra.
        AssistenciaPadraoActivity tela = abrir(new Intent(CenarioAssistencia.contexto(), AssistenciaPadraoActivity.class));

        assertEquals("Assistência 24h", texto(tela, R.id.text_title_activity_modal));
        assertEquals("08007771234", texto(tela, R.id.textoPrimeiroTelefoneAssistencia));
        assertEquals("3133335555", texto(tela, R.id.textoSegundoTelefoneAssistencia));
        assertEquals(View.GONE, tela.findViewById(R.id.constraintTerceiroCampoTelefone).getVisibility());

        tela.findViewById(R.id.linearLayoutSegundoBotaoLigar).performClick();
        confirmar("3133335555");
        Intent ligacao = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, ligacao.getAction());
        assertEquals("tel:3133335555", ligacao.getDataString());

        tela.findViewById(R.id.linearLayoutBotaoWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+5531988887777", shadowOf(tela).getNextStartedActivity().getDataString());

        tela.findViewById(R.id.linearLayoutRodapeAssistencia).performClick();
        confirmar("193");
        assertEquals("tel:193", shadowOf(tela).getNextStartedActivity().getDataString());

        ApiAssociacao api = ServidorSubstituto.api(ApiAssociacao.class);
        Substituto.aguardar(() -> api.acessos().stream().anyMatch(a -> a.get("Modulo").getAsString().equals("AssistenciaPadrao")));
    }
}
