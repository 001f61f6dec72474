package br.com.norvolin.modulologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.dto.ClasseLoginDTO;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulologin.controllers.AuditoriaActivity;
import br.com.norvolin.modulologin.controllers.SelecaoBaseLoginActivity;
import br.com.norvolin.modulologin.repositorio.LoginRepositorio;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context contexto = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    public static class Receptor {
        public LoginEvento evento;

        @Retorno
        public void retornoLogin(LoginEvento evento) {
            this.evento = evento;
        }
    }

    // The request LoginActivity.consultarDadosAssociado makes; the app's version unless another is given.
    private JsonObject entrar(String login, String senha, String versao) {
        ClasseEntradaSessaoAplicativo sessao = new Globals(contexto).consultarEntradaSessaoAplicativo();
        sessao.setLogin(login);
        sessao.setCodigoAssociacao(101);
        if (versao != null) sessao.setVersaoApp(versao);
        ClasseLoginDTO dto = new ClasseLoginDTO();
        dto.setCodigoAssociacao(101);
        dto.setLogin(login);
        dto.setSenha(senha);
        dto.setDadosCompletos(true);
        dto.setSessaoAplicativo(sessao);
        Receptor receptor = new Receptor();
        BusProvider.registrar(receptor);
        new LoginRepositorio(contexto).consultarAssociado(new Gson().toJson(dto));
        Substituto.aguardar(() -> receptor.evento != null);
        return receptor.evento.retornoLogin;
    }

    private static String erro(JsonObject retorno) {
        assertEquals(false, retorno.get("Sucesso").getAsBoolean());
        return retorno.get("RetornoErro").getAsString();
    }

    @Test
    public void oLoginConfereSenhaCadastroEVersaoDoAplicativo() {
        JsonObject retorno = entrar("52998224725", "segredo123", null);
        assertTrue(retorno.get("Sucesso").getAsBoolean());
        assertEquals("MARIA DA SILVA", retorno.getAsJsonObject("Associado").get("Nome").getAsString());
        assertEquals(2, retorno.getAsJsonArray("ListaVeiculos").size());
        assertEquals(0, retorno.getAsJsonArray("ListaAuditoriasPendentes").size());
        assertEquals(101, retorno.get("CodigoAssociacao").getAsInt());

        // The texts LoginActivity.validarErroLogin tells apart.
        assertTrue(erro(entrar("52998224725", "errada", null)).contains("verifique"));
        assertTrue(erro(entrar("16899535009", "segredo123", null)).contains("encontrado"));
        assertTrue(erro(entrar("52998224725", "segredo123", "0.9")).contains("desatualizada"));
    }

    @Test
    public void auditoriaPendenteConfirmadaDeixaDeSerPedidaNoLogin() {
        JsonObject retorno = entrar("39053344705", "auditoria1", null);
        String lista = retorno.getAsJsonArray("ListaAuditoriasPendentes").toString();
        assertEquals("http://localhost:18080/site/auditoria/9001.pdf",
                retorno.getAsJsonArray("ListaAuditoriasPendentes").get(0).getAsJsonObject().get("UrlDocumentoSGA").getAsString());

        // The extras LoginActivity puts for the pending audits.
        JsonObject associado = retorno.getAsJsonObject("Associado");
        Intent intent = new Intent(contexto, AuditoriaActivity.class)
                .putExtra("emailTemporario", associado.get("Email").getAsString())
                .putExtra("cpfTemporario", associado.get("Cpf").getAsString())
                .putExtra("nomeTemporario", associado.get("Nome").getAsString())
                .putExtra("listaAuditoria", lista);
        AuditoriaActivity tela = Robolectric.buildActivity(AuditoriaActivity.class, intent).setup().get();

        tela.findViewById(R.id.botaoVisualizarDocumentoAuditoria).performClick();
        assertEquals("http://localhost:18080/site/auditoria/9001.pdf", shadowOf(tela).getNextStartedActivity().getDataString());

        tela.findViewById(R.id.botaoConfirmarAuditoria).performClick();
        Substituto.aguardar(tela::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals(lista, shadowOf(tela).getResultIntent().getStringExtra("listaAuditoria"));

        assertEquals(0, entrar("39053344705", "auditoria1", null).getAsJsonArray("ListaAuditoriasPendentes").size());
    }

    @Test
    public void selecaoDeBaseMarcaAAtualEDevolveATocada() {
        // LoginActivity opens it with the current base, for result 50.
        Intent intent = new Intent(contexto, SelecaoBaseLoginActivity.class).putExtra("codigoBaseSelecionada", 101);
        SelecaoBaseLoginActivity tela = Robolectric.buildActivity(SelecaoBaseLoginActivity.class, intent).setup().get();
        tela.findViewById(R.id.botaoVoltarSelecaoBasesLogin).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());

        tela = Robolectric.buildActivity(SelecaoBaseLoginActivity.class, intent).setup().get();
        RecyclerView lista = tela.findViewById(R.id.recyclerSelecaoDeBases);
        Substituto.aguardar(() -> lista.getChildCount() == 2);
        assertEquals("Norvolin Proteção Veicular", ((TextView) lista.getChildAt(0).findViewById(R.id.textoDescricaoBase)).getText().toString());
        assertEquals(View.VISIBLE, lista.getChildAt(0).findViewById(R.id.iconeBaseSelecionada).getVisibility());
        assertEquals(View.INVISIBLE, lista.getChildAt(1).findViewById(R.id.iconeBaseSelecionada).getVisibility());

        lista.getChildAt(1).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(50, shadowOf(tela).getResultCode());
        assertEquals(102, shadowOf(tela).getResultIntent().getIntExtra("codigoAssociacao", -1));
        assertEquals("Norvolin Caminhões", shadowOf(tela).getResultIntent().getStringExtra("baseSelecionada"));
    }
}
