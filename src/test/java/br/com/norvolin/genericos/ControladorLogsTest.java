/*
 * Checks that ControladorLogs, once initialised with the context, sends an access entry and a
 * consumption entry tagged with the login and association code kept in Globals. The test writes
 * those two values through Globals before calling inicializar. It then reads what ApiAssociacao
 * returns from acessos() and consumos().
 */
package br.com.norvolin.genericos;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class ControladorLogsTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    @Test
    public void acessoEConsumoChegamAAssociacaoComASessaoDoAssociado() {
        Context context = RuntimeEnvironment.getApplication();
        Globals globals = new Globals(context);
        globals.gravarLogin("52998224725");
        globals.gravarCodigoAssociacaoLoginUsuario(101);
        ApiAssociacao api = ServidorSubstituto.api(ApiAssociacao.class);

        // inicializar is called first; gravarAcesso and gravarConsumo follow, each with an enum
        // value whose name reappears as the Modulo field.
        ControladorLogs.Companion.inicializar(context);
        ControladorLogs.Companion.gravarAcesso(UrlSessao.RastreamentoLogica);
        ControladorLogs.Companion.gravarConsumo(UrlConsumo.AssistenciaMCK, "{\"Placa\":\"ABC1D23\"}");
        // Substituto.aguardar gets the condition that each list holds exactly one entry, so get(0)
        // below has its entry to read.
        Substituto.aguardar(() -> api.acessos().size() == 1 && api.consumos().size() == 1);

        JsonObject acesso = api.acessos().get(0);
        assertEquals("RastreamentoLogica", acesso.get("Modulo").getAsString());
        assertEquals("52998224725", acesso.get("Login").getAsString());
        assertEquals(101, acesso.get("CodigoAssociacao").getAsInt());
        JsonObject consumo = api.consumos().get(0);
        assertEquals("AssistenciaMCK", consumo.get("Modulo").getAsString());
        // The parameters come back as a JSON string compared character for character, not as a
        // parsed object.
        assertEquals("{\"Placa\":\"ABC1D23\"}", consumo.get("JsonParametros").getAsString());
    }
}
