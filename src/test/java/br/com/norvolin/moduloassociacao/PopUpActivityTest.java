package br.com.norvolin.moduloassociacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociacao.controllers.PopUpActivity;
import br.com.norvolin.moduloassociacao.dto.PopUpDTO;
import br.com.norvolin.moduloassociacao.objetodominio.ClassePopUp;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.PopUpEvento;
import br.com.norvolin.servidor.ApiConteudoAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class PopUpActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Globals globals = new Globals(context);

    /** The home's side: it lists the pop-ups and opens the first with its status on. */
    public static class Lista {
        JsonObject retorno;

        @Retorno
        public void retorno(PopUpEvento evento) {
            if (evento.retornoPopUp != null && evento.retornoPopUp.has("RetornoLista")) retorno = evento.retornoPopUp;
        }
    }

    @Before
    public void iniciar() {
        Substituto.iniciar();
        globals.gravarLogin("52998224725");
        globals.gravarCodigoAssociacaoLoginUsuario(101);
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    private ClassePopUp primeiroPopUp() {
        Lista lista = new Lista();
        BusProvider.registrar(lista);
        PopUpDTO popUpDTO = new PopUpDTO();
        popUpDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoPadrao());
        popUpDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
        new RepositorioAssociacao(context).consultarListaDePopUpAssociacao(new Gson().toJson(popUpDTO));
        Substituto.aguardar(() -> lista.retorno != null);
        return new Gson().fromJson(lista.retorno.getAsJsonArray("RetornoLista").get(0), ClassePopUp.class);
    }

    private PopUpActivity abrir(ClassePopUp popUp) {
        Intent intent = new Intent(context, PopUpActivity.class).putExtra("popUp", popUp);
        return Robolectric.buildActivity(PopUpActivity.class, intent).setup().get();
    }

    private static JsonObject ultimoAcesso() {
        List<JsonObject> acessos = ServidorSubstituto.api(ApiConteudoAssociacao.class).acessosPopUp();
        return acessos.get(acessos.size() - 1);
    }

    @Test
    public void aceitarRegistraOAceiteEDevolveATelaDestino() {
        PopUpActivity tela = abrir(primeiroPopUp());

        tela.findViewById(R.id.botaoAceitarPopUp).performClick();
        Substituto.aguardar(tela::isFinishing);

        assertEquals(25, shadowOf(tela).getResultCode());
        assertEquals("Benefícios", shadowOf(tela).getResultIntent().getDataString());
        JsonObject acesso = ultimoAcesso();
        assertEquals(11, acesso.get("Id_PopUp").getAsInt());
        assertEquals("52998224725", acesso.get("CpfAssociado").getAsString());
        assertTrue(acesso.get("Aceito").getAsBoolean());
        assertFalse(acesso.get("Negado").getAsBoolean());
    }

    @Test
    public void fecharSoRegistraEQuemNaoQuerMaisVerDeixaDeReceber() {
        PopUpActivity fechado = abrir(primeiroPopUp());
        fechado.findViewById(R.id.imageFecharModal).performClick();
        Substituto.aguardar(fechado::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fechado).getResultCode());
        assertFalse(ultimoAcesso().get("Aceito").getAsBoolean());
        assertFalse(ultimoAcesso().get("Negado").getAsBoolean());

        // Only closed, it comes again; declined, it does not.
        ClassePopUp deNovo = primeiroPopUp();
        assertEquals(11, deNovo.getId());
        PopUpActivity negado = abrir(deNovo);
        negado.findViewById(R.id.textViewNaoMostrarNovamentePopUp).performClick();
        Substituto.aguardar(negado::isFinishing);
        assertTrue(ultimoAcesso().get("Negado").getAsBoolean());

        ClassePopUp seguinte = primeiroPopUp();
        assertEquals(12, seguinte.getId());
        // A pop-up shown every time offers no "don't show again".
        assertEquals(View.GONE, abrir(seguinte).findViewById(R.id.textViewNaoMostrarNovamentePopUp).getVisibility());
    }
}
