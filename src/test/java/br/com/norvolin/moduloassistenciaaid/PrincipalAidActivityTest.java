package br.com.norvolin.moduloassistenciaaid;

import static br.com.norvolin.moduloassistencia.CenarioAssistencia.abrir;
import static br.com.norvolin.moduloassistencia.CenarioAssistencia.confirmar;
import static br.com.norvolin.moduloassistencia.CenarioAssistencia.dialogo;
import static br.com.norvolin.moduloassistencia.CenarioAssistencia.seguir;
import static br.com.norvolin.moduloassistencia.CenarioAssistencia.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.moduloassistencia.CenarioAssistencia;
import br.com.norvolin.moduloassistenciaaid.controller.CheckListAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.ConfirmacaoAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.PrincipalAidActivity;
import br.com.norvolin.moduloassistenciaaid.controller.R;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.servidor.ApiAid;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PrincipalAidActivityTest {

    @Before
    public void iniciar() {
        Substituto.iniciar();
    }

    @After
    public void parar() {
        CenarioAssistencia.encerrar();
        Substituto.parar();
    }

    // As Controlador.moduloAssistencia() opens MODULO_ASSISTENCIA_AID.
    private PrincipalAidActivity abrirAid(String senha) {
        ClasseConfiguracaoModuloPadraoPainel modulo = CenarioAssistencia.preparar("MODULO_ASSISTENCIA_AID", "http://localhost:18080/aid/", senha, "INT-101");
        ClasseConfiguracaoAid configuracao = new ClasseConfiguracaoAid();
        configuracao.setLinkAssistencia24Horas(modulo.Url);
        configuracao.setIdInterveniente(modulo.Value);
        configuracao.setSenhaAssociacao(modulo.Key);
        return abrir(new Intent(CenarioAssistencia.contexto(), PrincipalAidActivity.class).putExtra("ConfiguracaoAssistencia", configuracao));
    }

    private void responder(CheckListAidActivity tela, int opcao, String observacao) {
        Spinner respostas = tela.findViewById(R.id.spinnerRespostaBoleana);
        respostas.setSelection(opcao);
        respostas.getOnItemSelectedListener().onItemSelected(respostas, null, opcao, opcao);
        if (observacao != null) ((EditText) tela.findViewById(R.id.editRespostaDescritiva)).setText(observacao);
        tela.findViewById(R.id.botaoProximaPergunta).performClick();
    }

    @Test
    public void pedidoAidRespondeOChecklistDoVeiculoEVoltaComProtocolo() {
        PrincipalAidActivity principal = abrirAid("aid-segredo");
        ((ListView) principal.findViewById(R.id.listaVeiculosAid)).performItemClick(null, 0, 0);
        CheckListAidActivity checklist = seguir(principal);

        assertEquals("O veículo dá partida?", texto(checklist, R.id.textoPergunta));
        responder(checklist, 2, null);
        assertEquals("Há pessoas feridas?", texto(checklist, R.id.textoPergunta));
        // "Sim" asks for an observation: without it the question stays.
        responder(checklist, 2, "");
        assertEquals("Favor preencher corretamente a resposta!", ShadowToast.getTextOfLatestToast());
        responder(checklist, 2, "Motorista com corte na mão");
        assertEquals("Qual o problema?", texto(checklist, R.id.textoPergunta));
        responder(checklist, 1, null);

        ConfirmacaoAidActivity confirmacao = seguir(checklist);
        assertEquals("ABC1D23 / ONIX 1.0", texto(confirmacao, R.id.textoVeiculoAid));
        confirmacao.findViewById(R.id.botaoConfirmarAid).performClick();
        confirmar("Protocolo: AID000001");
        assertTrue(confirmacao.isFinishing());
        assertEquals(1, shadowOf(confirmacao).getResultCode());

        JsonObject enviado = ServidorSubstituto.api(ApiAid.class).atendimentos().get(0);
        assertEquals("9BGKS48V0KG000001", enviado.get("chassi").getAsString());
        JsonObject feridos = enviado.getAsJsonObject("checklist").getAsJsonObject("2").getAsJsonObject("resposta");
        assertEquals(122, feridos.get("id").getAsInt());
        assertEquals("Motorista com corte na mão", feridos.get("observacao").getAsString());
    }

    @Test
    public void senhaRecusadaPeloAidNaoAbreOChecklist() {
        PrincipalAidActivity principal = abrirAid("senha-errada");
        ((ListView) principal.findViewById(R.id.listaVeiculosAid)).performItemClick(null, 1, 1);
        dialogo("Interveniente ou senha inválidos.");
        assertNull(shadowOf(principal).getNextStartedActivity());
    }
}
