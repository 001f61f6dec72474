/*
 * Drives the theft-and-robbery module through Robolectric the way a user would: each test opens a
 * screen with the CenarioInicio helpers, clicks through it, then checks the views, the intents
 * started, the toasts and dialogs, and the reports the module posted, read back through
 * ServidorSubstituto. Setup seeds an association and a logged-in user before every test, and
 * teardown closes the scenario before stopping Substituto. The private helpers give the usual
 * entry points. formulario opens the vehicle selection after choosing the form variant, and
 * historico goes one step further to the history. enviarAviso starts at the confirmation with a
 * prefilled report, so the validation cases need not walk every screen.
 */
package br.com.norvolin.modulofurtoroubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static br.com.norvolin.CenarioInicio.abrir;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.confirmar;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.dialogo;
import static br.com.norvolin.CenarioInicio.logado;
import static br.com.norvolin.CenarioInicio.modulo;
import static br.com.norvolin.CenarioInicio.seguir;
import static br.com.norvolin.CenarioInicio.texto;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.modulofurtoroubo.controllers.ConfirmacaoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.DadosAssociadoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.DetalhesHistoricoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboPadraoActivity;
import br.com.norvolin.modulofurtoroubo.controllers.LocalizacaoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.SelecaoPlacaFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.TipoOcorrenciaFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.servidor.ApiFurtoRoubo;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class FurtoRouboTest {

    @Before
    public void iniciar() {
        // Substituto is started before the association and login are seeded, and parar stops it
        // only after the scenario is closed, so every helper call in a test runs between the two.
        Substituto.iniciar();
        // The empty customiser keeps the association data as seeded; tests that need other data
        // call associacao or logado again with a lambda that edits the JSON before the screen is
        // opened.
        associacao(a -> { });
        logado();
    }

    @After
    public void parar() {
        // Teardown runs in the reverse order of setup: the scenario is closed first, then
        // Substituto is stopped.
        CenarioInicio.encerrar();
        Substituto.parar();
    }

    // The module as the panel's form variant opens it: the vehicle selection.
    private static SelecaoPlacaFurtoRouboActivity formulario() {
        // Chooses the form variant of MODULO_FURTO_ROUBO with the remaining fields empty; without
        // this call moduloFurtoRoubo opens FurtoRouboPadraoActivity instead, as the
        // emergency-contacts test shows.
        modulo("MODULO_FURTO_ROUBO", "MODULO_FURTO_ROUBO_FORMULARIO", "", "", "");
        return abrir(new Controlador(contexto()).moduloFurtoRoubo());
    }

    // The associate's history, from the selection's button.
    private static DetalhesHistoricoFurtoRouboActivity historico() {
        SelecaoPlacaFurtoRouboActivity selecao = formulario();
        selecao.findViewById(R.id.botaoCustom).performClick();
        // seguir is given the screen that launched the next one and the class expected there, here
        // the associate's history.
        return seguir(selecao, DetalhesHistoricoFurtoRouboActivity.class);
    }

    private static String campo(View linha, int id) {
        // Reads one text field of a RecyclerView row as a plain string, for the history
        // assertions.
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    /**
     * A report with vehicle, associate, occurrence type and location already set, as the earlier
     * screens would leave it; only the plate varies, so a test can pick a vehicle the associate
     * has or one they do not.
     */
    private static ClasseFurtoRoubo avisoPreenchido(String placa) {
        ClasseFurtoRoubo aviso = new ClasseFurtoRoubo();
        aviso.setPlacaVeiculoAssociado(placa);
        aviso.setModeloVeiculo("ONIX 1.0");
        aviso.setNomeAssociado("MARIA DA SILVA");
        aviso.setCpfAssociado("52998224725");
        aviso.setTelefoneAssociado("(31)98765-4321");
        aviso.setTipoOcorrencia("Furto");
        aviso.setLocalizacao("Praça da Liberdade, Belo Horizonte");
        return aviso;
    }

    // Opens the confirmation as the location step does, confirms and accepts the terms (or not).
    private static ConfirmacaoFurtoRouboActivity enviarAviso(ClasseFurtoRoubo aviso, boolean aceitar) {
        // The report travels under the "FurtoRoubo" extra, the same key used for every screen of
        // the flow opened in these tests.
        ConfirmacaoFurtoRouboActivity confirmacao = abrir(new Intent(contexto(), ConfirmacaoFurtoRouboActivity.class).putExtra("FurtoRoubo", aviso));
        confirmacao.findViewById(R.id.botaoConfirmarFurtoRoubo).performClick();
        // The confirm click is what opens the terms dialog, so the latest dialog is that one;
        // reading it before the click would return whatever dialog came earlier.
        Dialog termos = ShadowDialog.getLatestDialog();
        ((SwitchCompat) termos.findViewById(R.id.switchAceite)).setChecked(aceitar);
        // Accepting with the switch off must not send anything: the validation test checks the
        // refusal toast and that the progress view stays gone.
        termos.findViewById(R.id.botaoAceitarTermos).performClick();
        return confirmacao;
    }

    @Test
    public void contatosDeEmergenciaLigamEAbremOWhatsApp() {
        // No modulo() call here, so the default variant opens the standard screen with the contact
        // numbers.
        FurtoRouboPadraoActivity tela = abrir(new Controlador(contexto()).moduloFurtoRoubo());

        assertEquals("Furto e Roubo", texto(tela, R.id.text_title_activity_modal));
        assertEquals("08007774321", texto(tela, R.id.textoPrimeiroTelefoneFurtoRoubo));
        assertEquals("3133336666", texto(tela, R.id.textoSegundoTelefoneFurtoRoubo));
        // With these data the third contact row is hidden rather than left empty.
        assertEquals(View.GONE, tela.findViewById(R.id.constraintTerceiroTelefoneFurtoRoubo).getVisibility());

        tela.findViewById(R.id.linearLayoutSegundoBotaoLigarFurtoRoubo).performClick();
        // Calls go through a confirmation dialog first; the dial intent is read only after
        // confirmar has answered it.
        confirmar("Deseja ligar para 3133336666?");
        assertEquals("tel:3133336666", shadowOf(tela).getNextStartedActivity().getDataString());

        tela.findViewById(R.id.textoEmergenciaFurtoRouboPadrao).performClick();
        confirmar("190");
        // The emergency number is dialled as a plain tel: URI, the same form as the association's
        // numbers.
        assertEquals("tel:190", shadowOf(tela).getNextStartedActivity().getDataString());

        tela.findViewById(R.id.linearLayoutBotaoWhatsApp).performClick();
        // The messaging link opens straight away, with no confirmation dialog in between.
        assertEquals("https://api.whatsapp.com/send?phone=+5531988886666", shadowOf(tela).getNextStartedActivity().getDataString());
    }

    @Test
    public void avisoDeRouboPercorreAsTelasEChegaAoHistorico() {
        SelecaoPlacaFurtoRouboActivity selecao = formulario();
        RecyclerView veiculos = selecao.findViewById(R.id.recyclerVeiculosFurtoRoubo);
        // Two vehicles in the seeded login; the row at position 0 is the one whose plate, ABC1D23,
        // the confirmation shows later.
        assertEquals(2, veiculos.getAdapter().getItemCount());
        // The view holder exists because the selection screen was laid out by setup; clicking its
        // row starts the associate data step.
        veiculos.findViewHolderForAdapterPosition(0).itemView.performClick();

        DadosAssociadoFurtoRouboActivity dadosTela = seguir(selecao, DadosAssociadoFurtoRouboActivity.class);
        // The name, phone and chassis come from the seeded login, and the phone shown here is the
        // one later found in the request.
        assertEquals("MARIA DA SILVA", texto(dadosTela, R.id.textoNomeAssociadoFurtoRoubo));
        assertEquals("(31)98765-4321", texto(dadosTela, R.id.editTelefoneAssociadoFurtoRoubo));
        assertEquals("9BGKS48V0KG000001", texto(dadosTela, R.id.textoChassiVeiculoFurtoRoubo));
        dadosTela.findViewById(R.id.botaoProximoDadosAssociado).performClick();

        TipoOcorrenciaFurtoRouboActivity tipo = seguir(dadosTela, TipoOcorrenciaFurtoRouboActivity.class);
        ((Spinner) tipo.findViewById(R.id.spinnerEvento)).setSelection(2);
        // Idling the main looper delivers the spinner's selection callback before the next click
        // reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        tipo.findViewById(R.id.botaoProximoTipoSolicitacao).performClick();

        LocalizacaoFurtoRouboActivity local = seguir(tipo, LocalizacaoFurtoRouboActivity.class);
        ((EditText) local.findViewById(R.id.editLocalizacaoFurtoRoubo)).setText("Rua da Bahia, 1000, Centro, Belo Horizonte");
        local.findViewById(R.id.botaoProximoLocalizacao).performClick();

        ConfirmacaoFurtoRouboActivity confirmacao = seguir(local, ConfirmacaoFurtoRouboActivity.class);
        assertEquals("ABC1D23", texto(confirmacao, R.id.textoPlacaConfirmacao));
        assertEquals("Rua da Bahia, 1000, Centro, Belo Horizonte", texto(confirmacao, R.id.textoEnderecoConfirmacao));
        ((EditText) confirmacao.findViewById(R.id.textoObservacaoConfirmacao)).setText("Levado na saída do trabalho.");
        confirmacao.findViewById(R.id.botaoConfirmarFurtoRoubo).performClick();
        // The same terms step as enviarAviso, done inline because this test walks every screen.
        Dialog termos = ShadowDialog.getLatestDialog();
        ((SwitchCompat) termos.findViewById(R.id.switchAceite)).setChecked(true);
        termos.findViewById(R.id.botaoAceitarTermos).performClick();

        ApiFurtoRoubo api = ServidorSubstituto.api(ApiFurtoRoubo.class);
        // Once the success dialog is up the report has been posted, so it can be read from the
        // API's list.
        dialogo("Aviso de furto e roubo enviado com sucesso!");
        // Taking the last entry keeps the check on this test's report, whatever the list held
        // before.
        JsonObject enviado = api.avisos().get(api.avisos().size() - 1);
        assertEquals("Roubo", enviado.get("TipoOcorrencia").getAsString());
        // The phone shown on the data screen is carried through every step into the request.
        assertEquals("(31)98765-4321", enviado.get("TelefoneAssociado").getAsString());
        assertEquals("Levado na saída do trabalho.", enviado.get("Observacao").getAsString());

        // Dismissing the success dialog finishes the confirmation with result code 1.
        confirmar("Aviso de furto e roubo enviado com sucesso!");
        assertTrue(confirmacao.isFinishing());
        assertEquals(1, shadowOf(confirmacao).getResultCode());
        // Results are not passed between Robolectric activities on their own, so code 1 is handed
        // to the selection by hand, with the intent that opened the data screen as the request;
        // the selection then finishes too.
        shadowOf(selecao).receiveResult(dadosTela.getIntent(), 1, new Intent());
        assertTrue(selecao.isFinishing());

        // The history, newest first: the report just sent, then the earlier one of the data.
        RecyclerView lista = historico().findViewById(R.id.recyclerDetalhesHistoricoFurtoFurto);
        // The list fills after the screen opens and its request returns, so the test waits for the
        // adapter and both rows before reading them.
        Substituto.aguardar(() -> lista.getAdapter() != null && lista.getChildCount() == 2);
        // The new report's row is matched by its prefix only, unlike the earlier one whose whole
        // text is fixed by the data.
        assertTrue(campo(lista.getChildAt(0), R.id.textoTipoOcorrenciaHistorico).startsWith("Roubo - "));
        assertEquals("ABC1D23 - ONIX 1.0", campo(lista.getChildAt(0), R.id.textoVeiculoHistorico));
        assertEquals("Furto - 10/03/2024", campo(lista.getChildAt(1), R.id.textoTipoOcorrenciaHistorico));
    }

    @Test
    public void botaoDeHistoricoAbreOHistoricoDoAssociado() {
        RecyclerView lista = historico().findViewById(R.id.recyclerDetalhesHistoricoFurtoFurto);
        // The seeded history for this associate holds one report.
        Substituto.aguardar(() -> lista.getChildCount() == 1);
        assertEquals("HMG4E56 - CG 160 FAN", campo(lista.getChildAt(0), R.id.textoVeiculoHistorico));
        assertEquals("Rua da Bahia, 1000, Centro, Belo Horizonte", campo(lista.getChildAt(0), R.id.textoLocalizacaoHistorico));
    }

    @Test
    public void avisoSoSegueComVeiculoAtivoTipoLocalETermosAceitos() {
        // Marks the second vehicle INATIVO in the login data, so the selection lists only one of
        // the two.
        logado(l -> l.getAsJsonArray("ListaVeiculos").get(1).getAsJsonObject().addProperty("Situacao", "INATIVO"));
        SelecaoPlacaFurtoRouboActivity selecao = formulario();
        assertEquals(1, ((RecyclerView) selecao.findViewById(R.id.recyclerVeiculosFurtoRoubo)).getAdapter().getItemCount());

        ClasseFurtoRoubo aviso = avisoPreenchido("ABC1D23");
        // The report already carries Furto, yet with nothing picked on the screen's spinner the
        // next step is refused with a toast and no activity is started.
        TipoOcorrenciaFurtoRouboActivity tipo = abrir(new Intent(contexto(), TipoOcorrenciaFurtoRouboActivity.class).putExtra("FurtoRoubo", aviso));
        tipo.findViewById(R.id.botaoProximoTipoSolicitacao).performClick();
        assertNull(shadowOf(tipo).getNextStartedActivity());
        assertEquals("Favor selecionar um tipo de ocorrência para prosseguir.", ShadowToast.getTextOfLatestToast());

        LocalizacaoFurtoRouboActivity local = abrir(new Intent(contexto(), LocalizacaoFurtoRouboActivity.class).putExtra("FurtoRoubo", aviso));
        ((EditText) local.findViewById(R.id.editLocalizacaoFurtoRoubo)).setText("   ");
        local.findViewById(R.id.botaoProximoLocalizacao).performClick();
        assertNull(shadowOf(local).getNextStartedActivity());
        assertEquals("Favor informar o local da ocorrência.", ShadowToast.getTextOfLatestToast());

        // With the switch off the terms are refused by toast, and the progress view staying gone
        // shows no request was started.
        ConfirmacaoFurtoRouboActivity confirmacao = enviarAviso(avisoPreenchido("ABC1D23"), false);
        assertEquals("Para continuar é necessário concordar com os termos de uso.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, confirmacao.findViewById(R.id.progressViewPadrao).getVisibility());
    }

    @Test
    public void recusaDaAssociacaoAvisaOuEncerraQuandoFaltaEmail() {
        // The API handle is taken before both sends, so its list covers the whole test.
        ApiFurtoRoubo api = ServidorSubstituto.api(ApiFurtoRoubo.class);

        // A vehicle that is not the associate's: the refusal is a toast and the screen stays.
        ConfirmacaoFurtoRouboActivity outroVeiculo = enviarAviso(avisoPreenchido("XYZ9Z99"), true);
        // This refusal comes with the server's answer, so the toast is awaited instead of read at
        // once, and the confirmation stays open.
        Substituto.aguardar(() -> "Veículo não encontrado para o associado.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(outroVeiculo.isFinishing());

        // No e-mail to send the report from: the refusal closes the flow.
        associacao(a -> {
            a.addProperty("EmailFurtoRoubo", "");
            a.addProperty("EmailPrincipal", "");
        });
        ConfirmacaoFurtoRouboActivity semEmail = enviarAviso(avisoPreenchido("ABC1D23"), true);
        confirmar("email");
        // The refusal for the missing e-mail closes the flow with code 1, the same code a
        // successful send returns.
        assertEquals(1, shadowOf(semEmail).getResultCode());
        assertEquals(1, api.avisos().size());
    }

    @Test
    public void historicoVazioAvisaQueNaoHaAvisos() {
        // Changes the associate's CPF to one with no reports in the data, so the history comes
        // back empty.
        logado(l -> l.getAsJsonObject("Associado").addProperty("Cpf", "11144477735"));
        historico();
        // An empty history is shown only by this toast, which arrives after the request, hence the
        // wait.
        Substituto.aguardar(() -> "Nenhum histórico de furto e roubo encontrado!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
