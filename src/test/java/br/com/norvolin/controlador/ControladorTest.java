/*
 * Checks which Intent Controlador.moduloServico builds for a highlight code under different panel
 * module settings. Each step rewrites one module in the kept association and asks again. The order
 * matters, because a later setting for the same module overwrites an earlier one and the browser
 * registration stays for the rest of the test.
 */
package br.com.norvolin.controlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.modulo;
import static br.com.norvolin.CenarioInicio.navegador;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.norvolin.genericos.objetodominio.ClasseDestaque;
import br.com.norvolin.moduloassistencia.controller.AssistenciaPadraoActivity;
import br.com.norvolin.moduloeventos.controllers.PrincipalEventosActivity;
import br.com.norvolin.modulorastreamentologica.controllers.login.LoginLogicaActivity;
import br.com.norvolin.modulorastreamentosoftruck.controller.LoginSoftruckActivity;

/**
 * Robolectric supplies the application context that Controlador and the kept settings are built
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class ControladorTest {

    private static Intent abrir(String codigo) {
        // A new Controlador per call, with the code in both text fields of the highlight and zero
        // as its number.
        return new Controlador(contexto()).moduloServico(new ClasseDestaque(codigo, codigo, 0));
    }

    private static String tela(String codigo) {
        return abrir(codigo).getComponent().getClassName();
    }

    @Test
    public void oControladorDizOQueAbrirParaCadaModulo() {
        // Keeps the association exactly as the data file has it, then logs in its first associate.
        associacao(a -> { });
        logado();
        // Active: its screen.
        assertEquals(PrincipalEventosActivity.class.getName(), tela("MODULO_EVENTO"));
        // A highlight named by its variant opens it, in the spelling the panel gives.
        modulo("MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_BINSAT", "http://localhost:18080/logica/", "token-logica", "false");
        // The panel gives the variant in DescricaoModulo, and the highlight code here is that
        // variant.
        assertEquals(LoginLogicaActivity.class.getName(), tela("MODULO_RASTREAMENTO_BINSAT"));
        modulo("MODULO_RASTREAMENTO", "MODULO_RASTREAMENTO_SOFTRUCK", "http://localhost:18080/softruck/", "", "");
        assertEquals(LoginSoftruckActivity.class.getName(), tela("MODULO_RASTREAMENTO_SOFTRUCK"));
        // An assistance variant unknown here still opens the standard assistance.
        modulo("MODULO_ASSISTENCIA", "MODULO_ASSISTENCIA_OUTRA", "", "", "");
        // Here the code asked for is the module name, not the variant set just above.
        assertEquals(AssistenciaPadraoActivity.class.getName(), tela("MODULO_ASSISTENCIA"));

        // Unknown or no code: nothing to open.
        for (Intent nada : new Intent[]{abrir("MODULO_INEXISTENTE"), new Controlador(contexto()).moduloServico(new ClasseDestaque())}) {
            // An Intent with neither action nor component is how moduloServico says there is
            // nothing to open.
            assertNull(nada.getAction());
            assertNull(nada.getComponent());
        }

        // External: the link when some app opens it, otherwise the app named in Value, or its store page.
        modulo("MODULO_CLUBE_DESCONTO", "MODULO_CLUBE_DESCONTO_LINK_EXTERNO", "http://localhost:18080/site/clube", "", "br.com.clube");
        // No browser is registered yet, so no app resolves the link and the store page for the
        // package in Value is expected.
        Intent loja = abrir("MODULO_CLUBE_DESCONTO");
        assertEquals("https://play.google.com/store/apps/details?id=br.com.clube", loja.getDataString());
        assertEquals("aplicativo externo", loja.getStringExtra("tipo"));
        // Once a browser is registered for this exact URL, the same call returns a view Intent for
        // the link.
        navegador("http://localhost:18080/site/clube");
        Intent link = abrir("MODULO_CLUBE_DESCONTO");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:18080/site/clube", link.getDataString());
        assertEquals("link externo", link.getStringExtra("tipo"));
    }
}
