package br.com.norvolin.modulofaleconosco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofaleconosco.controller.OndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import br.com.norvolin.modulofaleconosco.controller.SobreAssociacaoActivity;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ApiSolicitacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class FaleConoscoTest {

    private JsonObject associacao;
    private JsonObject associado;

    @Before
    public void iniciar() {
        Substituto.iniciar();
        JsonObject dados = JsonParser.parseReader(new InputStreamReader(ApiAssociacao.class.getResourceAsStream("associacao.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        associacao = dados.getAsJsonObject("Associacao");
        associado = dados.getAsJsonArray("Associados").get(0).getAsJsonObject().getAsJsonObject("Associado");
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    private <T extends Activity> T abrir(Class<T> tela) {
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        globals.gravarDadosAssociacao(associacao.toString());
        globals.gravarDadosUsuario(new Gson().fromJson(associado, ClasseAssociado.class));
        globals.gravarLogin("52998224725");
        T activity = Robolectric.buildActivity(tela).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void confirmarDialogo() {
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String aberta(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static void escolherMotivo(OuvidoriaActivity tela, int posicao) {
        RecyclerView motivos = tela.findViewById(R.id.recyclerViewMotivos);
        motivos.findViewHolderForAdapterPosition(posicao).itemView.findViewById(R.id.textoMotivo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void centralDeContatoAbreCadaCanal() {
        FaleConoscoActivity tela = abrir(FaleConoscoActivity.class);
        View raiz = tela.getWindow().getDecorView();
        assertEquals("Conheça a Norvolin Proteção Veicular", texto(raiz, R.id.textoConhecaAssociacao));
        assertEquals("Ouvidoria", texto(raiz, R.id.textoOuvidoria));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearLayoutCampoInstagram).getVisibility());

        tela.findViewById(R.id.linearLayoutCampoConhecaAssociacao).performClick();
        assertEquals(SobreAssociacaoActivity.class.getName(), aberta(tela));
        tela.findViewById(R.id.linearLayoutCampoOndeEstamos).performClick();
        assertEquals(OndeEstamosActivity.class.getName(), aberta(tela));
        tela.findViewById(R.id.linearLayoutCampoOuvidoria).performClick();
        assertEquals(OuvidoriaActivity.class.getName(), aberta(tela));
        tela.findViewById(R.id.linearLayoutCampoWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+5531999998888", aberta(tela));
        tela.findViewById(R.id.linearLayoutCampoFacebook).performClick();
        assertEquals("Deseja abrir o link externo de facebook?", texto(dialogo().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void centralEscondeCanaisInativosEMontaWhatsAppSemMascara() {
        associacao.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_FALE_CONOSCO_OUVIDORIA").addProperty("Ativo", false);
        associacao.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_FACEBOOK").addProperty("Ativo", false);
        associacao.addProperty("Instagram", "");
        associacao.addProperty("TelefoneAssociacao2", "(31) 99999-8888");
        FaleConoscoActivity tela = abrir(FaleConoscoActivity.class);

        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutCampoOuvidoria).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutCampoFacebook).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutCampoInstagram).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearLayoutCampoWhatsApp).getVisibility());
        tela.findViewById(R.id.linearLayoutCampoWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+5531999998888", aberta(tela));

        associacao.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_WHATSAPP").addProperty("Ativo", false);
        FaleConoscoActivity semWhatsApp = abrir(FaleConoscoActivity.class);
        assertEquals(View.GONE, semWhatsApp.findViewById(R.id.linearLayoutCampoWhatsApp).getVisibility());
    }

    @Test
    public void sobreMostraLogoETextoDaAssociacao() {
        SobreAssociacaoActivity tela = abrir(SobreAssociacaoActivity.class);
        assertEquals("A Norvolin protege o veículo de seus associados desde 2010.", texto(tela.getWindow().getDecorView(), R.id.txtSobre).trim());
        assertNotNull(((ImageView) tela.findViewById(R.id.imgLogoAssociacao)).getDrawable());
    }

    @Test
    public void ondeEstamosListaAsFiliaisComMapaETelefone() {
        OndeEstamosActivity tela = abrir(OndeEstamosActivity.class);
        RecyclerView filiais = tela.findViewById(R.id.recyclerViewFiliais);
        Substituto.aguardar(() -> filiais.getChildCount() == 2);
        View primeira = filiais.getChildAt(0);
        assertEquals("Sede Belo Horizonte", texto(primeira, R.id.textoNomeFilial));
        assertEquals("Avenida Afonso Pena, 1500, Centro, Belo Horizonte - MG", texto(primeira, R.id.textoEnderecoFilial));
        assertEquals("Filial Contagem", texto(filiais.getChildAt(1), R.id.textoNomeFilial));

        GoogleMap[] mapa = new GoogleMap[1];
        ((MapView) primeira.findViewById(R.id.mapaFilial)).getMapAsync(m -> mapa[0] = m);
        Substituto.aguardar(() -> mapa[0] != null);
        assertEquals(-19.9245, mapa[0].getMarcadores().get(0).getPosition().latitude, 1e-6);

        primeira.findViewById(R.id.textoTelefoneFilial).performClick();
        assertEquals("Deseja ligar para 3133334444?", texto(dialogo().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void ouvidoriaEnviaOMotivoEscolhidoEFecha() {
        OuvidoriaActivity tela = abrir(OuvidoriaActivity.class);
        assertEquals("Olá Maria, tudo bem?", texto(tela.getWindow().getDecorView(), R.id.textoBoasVindasOuvidoria));
        assertEquals("(31)98765-4321", texto(tela.getWindow().getDecorView(), R.id.editTelefoneOuvidoria));

        escolherMotivo(tela, 1);
        ((EditText) tela.findViewById(R.id.editDescricaoSolicitacao)).setText("Gostaria de um canal por chat.");
        tela.findViewById(R.id.botaoEnviarOuvidoria).performClick();

        ApiSolicitacao api = ServidorSubstituto.api(ApiSolicitacao.class);
        Substituto.aguardar(() -> dialogo() != null && dialogo().isShowing());
        JsonObject enviada = api.ouvidorias().get(0);
        assertEquals("Sugestão", enviada.getAsJsonObject("Ouvidoria").get("TipoOuvidoria").getAsString());
        assertEquals("529.982.247-25", enviada.getAsJsonObject("Ouvidoria").get("CpfAssociado").getAsString());
        assertEquals("ouvidoria@norvolin.com.br", enviada.get("Remetente").getAsString());
        assertEquals("Envio realizado com sucesso. Obrigado pelo contato!", texto(dialogo().getWindow().getDecorView(), android.R.id.message));

        confirmarDialogo();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void ouvidoriaCobraMotivoTelefoneDescricaoEEmail() {
        OuvidoriaActivity tela = abrir(OuvidoriaActivity.class);
        View enviar = tela.findViewById(R.id.botaoEnviarOuvidoria);
        EditText telefone = tela.findViewById(R.id.editTelefoneOuvidoria);
        EditText email = tela.findViewById(R.id.editEmailOuvidoria);
        EditText descricao = tela.findViewById(R.id.editDescricaoSolicitacao);

        enviar.performClick();
        assertEquals("Favor selecionar o motivo do contato.", ShadowToast.getTextOfLatestToast());
        escolherMotivo(tela, 0);
        telefone.setText("3198765");
        enviar.performClick();
        assertEquals("Favor informar o telefone.", ShadowToast.getTextOfLatestToast());
        telefone.setText("31987654321");
        enviar.performClick();
        assertEquals("Favor informar a descrição da sua solicitação.", ShadowToast.getTextOfLatestToast());
        descricao.setText("Atendimento excelente.");
        email.setText("maria@exemplo");
        enviar.performClick();
        assertEquals("Favor informar o e-mail.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tela.findViewById(R.id.progressViewPadrao).getVisibility());

        descricao.setText(new String(new char[350]).replace('\0', 'a'));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.textoLimiteCaracteres).getVisibility());
    }

    @Test
    public void ouvidoriaRecusadaMostraOMotivoEFicaNaTela() {
        associacao.addProperty("EmailOuvidoria", "");
        associacao.addProperty("EmailPrincipal", "");
        OuvidoriaActivity tela = abrir(OuvidoriaActivity.class);
        escolherMotivo(tela, 3);
        ((EditText) tela.findViewById(R.id.editDescricaoSolicitacao)).setText("Cobrança indevida.");
        tela.findViewById(R.id.botaoEnviarOuvidoria).performClick();

        Substituto.aguardar(() -> "A associação não possui e-mail de ouvidoria cadastrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tela.isFinishing());
        assertTrue(ServidorSubstituto.api(ApiSolicitacao.class).ouvidorias().isEmpty());
    }
}
