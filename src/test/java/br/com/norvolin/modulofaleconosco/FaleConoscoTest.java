/*
 * Robolectric tests that open the contact-center screens (the channel hub, the association page,
 * the branch list and the ombudsman form) with intents built by Controlador, then check the text,
 * the visibility and the navigation each one shows. Every test runs against the stubs that
 * Substituto starts, with an association fixture and a logged-in associate. A test can change that
 * fixture before it opens a screen. The ombudsman tests choose a reason in the list, fill in the
 * form and press send. Then they check the toast or dialog shown and the submissions that the stub
 * ApiSolicitacao recorded.
 */
package br.com.norvolin.modulofaleconosco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.confirmar;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.CenarioInicio.iniciada;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.texto;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.moduloassociacao.repositorio.evento.OuvidoriaEvento;
import br.com.norvolin.modulofaleconosco.controller.FaleConoscoActivity;
import br.com.norvolin.modulofaleconosco.controller.OndeEstamosActivity;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import br.com.norvolin.modulofaleconosco.controller.SobreAssociacaoActivity;
import br.com.norvolin.servidor.ApiSolicitacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class FaleConoscoTest {

    /**
     * Each test starts from the default association, applied through an empty change, and a
     * logged-in associate. A test that needs other data calls associacao again before it opens its
     * screen.
     */
    @Before
    public void iniciar() {
        Substituto.iniciar();
        associacao(a -> { });
        logado();
    }

    /**
     * Undoes the setup in reverse order: the scenario first, then the stubs it relied on.
     */
    @After
    public void parar() {
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    /** Hears the ombudsman answer on the bus whatever the screens' state, to know when it has come. */
    public static class Ouvinte {
        /**
         * Only ouvir sets this flag, and nothing clears it, so each Ouvinte reports the first
         * OuvidoriaEvento it receives after it is registered.
         */
        boolean ouviu;

        /**
         * Runs when BusProvider delivers an OuvidoriaEvento to a registered instance.
         */
        @Retorno
        public void ouvir(OuvidoriaEvento evento) {
            ouviu = true;
        }
    }

    /**
     * Builds a new Controlador on the scenario context for each call. Its modulo methods return
     * the intents that abrir or Robolectric.buildActivity open.
     */
    private static Controlador controlador() {
        return new Controlador(contexto());
    }

    /**
     * Reads the text of a child view in a list row. The id must name a TextView, or the cast
     * throws.
     */
    private static String campo(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper first so the RecyclerView has laid out and bound its rows.
     * findViewHolderForAdapterPosition gives null for a row that is not bound, and the chained
     * call would then throw. The second idle runs any work the click posted. In the send test,
     * position 1 is the reason sent as "Sugestão".
     */
    private static void escolherMotivo(OuvidoriaActivity tela, int posicao) {
        RecyclerView motivos = tela.findViewById(R.id.recyclerViewMotivos);
        shadowOf(Looper.getMainLooper()).idle();
        motivos.findViewHolderForAdapterPosition(posicao).itemView.findViewById(R.id.textoMotivo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each row of the default hub either starts a screen or, for WhatsApp, starts a link built
     * from the association phone. Facebook only asks for confirmation in a dialog.
     */
    @Test
    public void centralDeContatoAbreCadaCanal() {
        FaleConoscoActivity tela = abrir(controlador().moduloFaleConosco());
        assertEquals("Conheça a Norvolin Proteção Veicular", texto(tela, R.id.textoConhecaAssociacao));
        assertEquals("Ouvidoria", texto(tela, R.id.textoOuvidoria));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearLayoutCampoInstagram).getVisibility());

        tela.findViewById(R.id.linearLayoutCampoConhecaAssociacao).performClick();
        iniciada(tela, SobreAssociacaoActivity.class);
        tela.findViewById(R.id.linearLayoutCampoOndeEstamos).performClick();
        iniciada(tela, OndeEstamosActivity.class);
        tela.findViewById(R.id.linearLayoutCampoOuvidoria).performClick();
        iniciada(tela, OuvidoriaActivity.class);
        tela.findViewById(R.id.linearLayoutCampoWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+5531999998888", shadowOf(tela).getNextStartedActivity().getDataString());
        tela.findViewById(R.id.linearLayoutCampoFacebook).performClick();
        dialogo("Deseja abrir o link externo de facebook?");
    }

    /**
     * Inactive module flags and an empty Instagram value hide their rows. A masked phone such as
     * "(31) 99999-8888" is cut down to its digits, 31999998888, and "+55" is put in front, which
     * gives the same link as the default fixture.
     */
    @Test
    public void centralEscondeCanaisInativosEMontaWhatsAppSemMascara() {
        associacao(a -> {
            a.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_FALE_CONOSCO_OUVIDORIA").addProperty("Ativo", false);
            a.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_FACEBOOK").addProperty("Ativo", false);
            a.addProperty("Instagram", "");
            a.addProperty("TelefoneAssociacao2", "(31) 99999-8888");
        });
        FaleConoscoActivity tela = abrir(controlador().moduloFaleConosco());

        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutCampoOuvidoria).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutCampoFacebook).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayoutCampoInstagram).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearLayoutCampoWhatsApp).getVisibility());
        tela.findViewById(R.id.linearLayoutCampoWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+5531999998888", shadowOf(tela).getNextStartedActivity().getDataString());

        // The fixture is changed again and a second screen is opened, so only the new instance
        // shows that the WhatsApp flag alone hides that row.
        associacao(a -> a.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_WHATSAPP").addProperty("Ativo", false));
        FaleConoscoActivity semWhatsApp = abrir(controlador().moduloFaleConosco());
        assertEquals(View.GONE, semWhatsApp.findViewById(R.id.linearLayoutCampoWhatsApp).getVisibility());
    }

    @Test
    public void sobreMostraLogoETextoDaAssociacao() {
        SobreAssociacaoActivity tela = abrir(controlador().moduloSobreAssociacao());
        assertEquals("A Norvolin protege o veículo de seus associados desde 2010.", texto(tela, R.id.txtSobre).trim());
        assertNotNull(((ImageView) tela.findViewById(R.id.imgLogoAssociacao)).getDrawable());
    }

    /**
     * The branches arrive asynchronously, so the test polls until two rows are bound before it
     * reads them.
     */
    @Test
    public void ondeEstamosListaAsFiliaisComMapaETelefone() {
        OndeEstamosActivity tela = abrir(controlador().moduloOndeEstamos());
        RecyclerView filiais = tela.findViewById(R.id.recyclerViewFiliais);
        Substituto.aguardar(() -> filiais.getChildCount() == 2);
        View primeira = filiais.getChildAt(0);
        assertEquals("Sede Belo Horizonte", campo(primeira, R.id.textoNomeFilial));
        assertEquals("Avenida Afonso Pena, 1500, Centro, Belo Horizonte - MG", campo(primeira, R.id.textoEnderecoFilial));
        assertEquals("Filial Contagem", campo(filiais.getChildAt(1), R.id.textoNomeFilial));

        // A one-element array lets the map callback store its result from inside the lambda.
        GoogleMap[] mapa = new GoogleMap[1];
        ((MapView) primeira.findViewById(R.id.mapaFilial)).getMapAsync(m -> mapa[0] = m);
        // The map is delivered by callback, so the test polls for it and then checks the first
        // marker's latitude within a tolerance of 1e-6.
        Substituto.aguardar(() -> mapa[0] != null);
        assertEquals(-19.9245, mapa[0].getMarcadores().get(0).getPosition().latitude, 1e-6);

        // Tapping the phone asks for confirmation with the digits only, not a call placed at once.
        primeira.findViewById(R.id.textoTelefoneFilial).performClick();
        dialogo("Deseja ligar para 3133334444?");
    }

    /**
     * The greeting and the phone come pre-filled from the logged-in associate. The payload must
     * carry the chosen reason, the associate's CPF and the association's ombudsman address as
     * sender.
     */
    @Test
    public void ouvidoriaEnviaOMotivoEscolhidoEFecha() {
        OuvidoriaActivity tela = abrir(controlador().moduloOuvidoria());
        assertEquals("Olá Maria, tudo bem?", texto(tela, R.id.textoBoasVindasOuvidoria));
        assertEquals("(31)98765-4321", texto(tela, R.id.editTelefoneOuvidoria));

        escolherMotivo(tela, 1);
        ((EditText) tela.findViewById(R.id.editDescricaoSolicitacao)).setText("Gostaria de um canal por chat.");
        tela.findViewById(R.id.botaoEnviarOuvidoria).performClick();

        dialogo("Envio realizado com sucesso. Obrigado pelo contato!");
        // Reads the first submission the stub recorded.
        JsonObject enviada = ServidorSubstituto.api(ApiSolicitacao.class).ouvidorias().get(0);
        assertEquals("Sugestão", enviada.getAsJsonObject("Ouvidoria").get("TipoOuvidoria").getAsString());
        assertEquals("529.982.247-25", enviada.getAsJsonObject("Ouvidoria").get("CpfAssociado").getAsString());
        assertEquals("ouvidoria@norvolin.com.br", enviada.get("Remetente").getAsString());
        // Confirming the success dialog is what finishes the screen.
        confirmar("Envio realizado com sucesso. Obrigado pelo contato!");
        assertTrue(tela.isFinishing());
    }

    /**
     * The listener is registered before the click so it cannot miss the answer. Waiting on the bus
     * rather than on the screen works while the activity is stopped, because the stopped screen
     * shows nothing then.
     */
    @Test
    public void ouvidoriaRespondidaComATelaParadaMostraOResultadoAoVoltar() {
        ActivityController<OuvidoriaActivity> controle = Robolectric.buildActivity(OuvidoriaActivity.class, controlador().moduloOuvidoria()).setup();
        OuvidoriaActivity tela = controle.get();
        escolherMotivo(tela, 1);
        ((EditText) tela.findViewById(R.id.editDescricaoSolicitacao)).setText("Gostaria de um canal por chat.");
        Ouvinte ouvinte = new Ouvinte();
        BusProvider.registrar(ouvinte);
        tela.findViewById(R.id.botaoEnviarOuvidoria).performClick();

        // The associate leaves the app before the answer comes, and comes back after it.
        controle.pause().stop();
        // Returns once the event is heard. The listener is then removed so it does not stay
        // registered after the test.
        Substituto.aguardar(() -> ouvinte.ouviu);
        BusProvider.desRegistrar(ouvinte);
        // After restart and resume, the held result must appear as the success dialog, and the
        // progress view must be hidden again.
        controle.restart().resume();
        dialogo("Envio realizado com sucesso. Obrigado pelo contato!");
        assertEquals(View.GONE, tela.findViewById(R.id.progressViewPadrao).getVisibility());
        // The activity was built by hand, not through abrir, so the test drives it to destroyed
        // itself.
        controle.pause().stop().destroy();
    }

    /**
     * Fields are checked in a fixed order: reason, phone, description, e-mail. Each click shows
     * only the first failing message. A 7-digit phone is refused and an 11-digit one accepted.
     * "maria@exemplo" is refused as an e-mail.
     */
    @Test
    public void ouvidoriaCobraMotivoTelefoneDescricaoEEmail() {
        OuvidoriaActivity tela = abrir(controlador().moduloOuvidoria());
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
        // The progress view stays hidden after each refused click.
        assertEquals(View.GONE, tela.findViewById(R.id.progressViewPadrao).getVisibility());

        // A new char[350] holds only '\0' characters, so replace gives 350 'a's, enough to show
        // the limit label.
        descricao.setText(new String(new char[350]).replace('\0', 'a'));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.textoLimiteCaracteres).getVisibility());
    }

    @Test
    public void ouvidoriaRecusadaMostraOMotivoEFicaNaTela() {
        // With both e-mail fields empty, the submission is refused.
        associacao(a -> {
            a.addProperty("EmailOuvidoria", "");
            a.addProperty("EmailPrincipal", "");
        });
        OuvidoriaActivity tela = abrir(controlador().moduloOuvidoria());
        escolherMotivo(tela, 3);
        ((EditText) tela.findViewById(R.id.editDescricaoSolicitacao)).setText("Cobrança indevida.");
        tela.findViewById(R.id.botaoEnviarOuvidoria).performClick();

        // Polls until the toast shows the refusal message. The screen must stay open, and the stub
        // must have recorded no submission.
        Substituto.aguardar(() -> "A associação não possui e-mail de ouvidoria cadastrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(tela.isFinishing());
        assertTrue(ServidorSubstituto.api(ApiSolicitacao.class).ouvidorias().isEmpty());
    }
}
