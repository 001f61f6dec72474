package br.com.norvolin.modulofurtoroubo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import br.com.norvolin.modulofurtoroubo.controllers.ConfirmacaoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.DadosAssociadoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.DetalhesHistoricoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.FurtoRouboPadraoActivity;
import br.com.norvolin.modulofurtoroubo.controllers.LocalizacaoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.SelecaoPlacaFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.controllers.TipoOcorrenciaFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ApiFurtoRoubo;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class FurtoRouboTest {

    private JsonObject dados;
    private JsonObject associacao;
    private JsonObject associado;

    @Before
    public void iniciar() {
        Substituto.iniciar();
        dados = JsonParser.parseReader(new InputStreamReader(ApiAssociacao.class.getResourceAsStream("associacao.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        associacao = dados.getAsJsonObject("Associacao");
        JsonObject registro = dados.getAsJsonArray("Associados").get(0).getAsJsonObject();
        associado = registro.getAsJsonObject("Associado");
        associado.add("ListaVeiculos", registro.get("ListaVeiculos"));
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    // The app state after the associate's login, as the start screens keep it.
    private void gravarSessao() {
        Globals globals = new Globals(RuntimeEnvironment.getApplication());
        globals.gravarDadosAssociacao(associacao.toString());
        globals.gravarDadosUsuario(new Gson().fromJson(associado, ClasseAssociado.class));
        globals.gravarLogin("52998224725");
        globals.gravarCodigoAssociacaoLoginUsuario(101);
    }

    private static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        T activity = Robolectric.buildActivity(tela, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent proxima(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirmarDialogo() {
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String mensagem(AlertDialog dialogo) {
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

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
    private ConfirmacaoFurtoRouboActivity confirmar(ClasseFurtoRoubo aviso, boolean aceitar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmacaoFurtoRouboActivity.class).putExtra("FurtoRoubo", aviso);
        ConfirmacaoFurtoRouboActivity confirmacao = abrir(ConfirmacaoFurtoRouboActivity.class, intent);
        confirmacao.findViewById(R.id.botaoConfirmarFurtoRoubo).performClick();
        AlertDialog termos = dialogo();
        ((SwitchCompat) termos.findViewById(R.id.switchAceite)).setChecked(aceitar);
        termos.findViewById(R.id.botaoAceitarTermos).performClick();
        return confirmacao;
    }

    @Test
    public void contatosDeEmergenciaLigamEAbremOWhatsApp() {
        gravarSessao();
        FurtoRouboPadraoActivity tela = abrir(FurtoRouboPadraoActivity.class, null);

        assertEquals("Furto e Roubo", texto(tela, R.id.text_title_activity_modal));
        assertEquals("08007774321", texto(tela, R.id.textoPrimeiroTelefoneFurtoRoubo));
        assertEquals("3133336666", texto(tela, R.id.textoSegundoTelefoneFurtoRoubo));
        assertEquals(View.GONE, tela.findViewById(R.id.constraintTerceiroTelefoneFurtoRoubo).getVisibility());

        tela.findViewById(R.id.linearLayoutSegundoBotaoLigarFurtoRoubo).performClick();
        assertEquals("Deseja ligar para 3133336666?", mensagem(dialogo()));
        confirmarDialogo();
        assertEquals("tel:3133336666", proxima(tela).getData().toString());

        tela.findViewById(R.id.textoEmergenciaFurtoRouboPadrao).performClick();
        confirmarDialogo();
        assertEquals("tel:190", proxima(tela).getData().toString());

        tela.findViewById(R.id.linearLayoutBotaoWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+5531988886666", proxima(tela).getData().toString());
    }

    @Test
    public void avisoDeRouboPercorreAsTelasEChegaAoHistorico() {
        gravarSessao();
        SelecaoPlacaFurtoRouboActivity selecao = abrir(SelecaoPlacaFurtoRouboActivity.class, null);
        RecyclerView veiculos = selecao.findViewById(R.id.recyclerVeiculosFurtoRoubo);
        assertEquals(2, veiculos.getAdapter().getItemCount());
        veiculos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent paraDados = proxima(selecao);

        DadosAssociadoFurtoRouboActivity dadosTela = abrir(DadosAssociadoFurtoRouboActivity.class, paraDados);
        assertEquals("MARIA DA SILVA", texto(dadosTela, R.id.textoNomeAssociadoFurtoRoubo));
        assertEquals("(31)98765-4321", texto(dadosTela, R.id.editTelefoneAssociadoFurtoRoubo));
        assertEquals("9BGKS48V0KG000001", texto(dadosTela, R.id.textoChassiVeiculoFurtoRoubo));
        dadosTela.findViewById(R.id.botaoProximoDadosAssociado).performClick();

        TipoOcorrenciaFurtoRouboActivity tipo = abrir(TipoOcorrenciaFurtoRouboActivity.class, proxima(dadosTela));
        ((Spinner) tipo.findViewById(R.id.spinnerEvento)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        tipo.findViewById(R.id.botaoProximoTipoSolicitacao).performClick();

        LocalizacaoFurtoRouboActivity local = abrir(LocalizacaoFurtoRouboActivity.class, proxima(tipo));
        ((EditText) local.findViewById(R.id.editLocalizacaoFurtoRoubo)).setText("Rua da Bahia, 1000, Centro, Belo Horizonte");
        local.findViewById(R.id.botaoProximoLocalizacao).performClick();

        ConfirmacaoFurtoRouboActivity confirmacao = abrir(ConfirmacaoFurtoRouboActivity.class, proxima(local));
        assertEquals("ABC1D23", texto(confirmacao, R.id.textoPlacaConfirmacao));
        assertEquals("Rua da Bahia, 1000, Centro, Belo Horizonte", texto(confirmacao, R.id.textoEnderecoConfirmacao));
        ((EditText) confirmacao.findViewById(R.id.textoObservacaoConfirmacao)).setText("Levado na saída do trabalho.");
        confirmacao.findViewById(R.id.botaoConfirmarFurtoRoubo).performClick();
        AlertDialog termos = dialogo();
        ((SwitchCompat) termos.findViewById(R.id.switchAceite)).setChecked(true);
        termos.findViewById(R.id.botaoAceitarTermos).performClick();

        ApiFurtoRoubo api = ServidorSubstituto.api(ApiFurtoRoubo.class);
        Substituto.aguardar(() -> dialogo() != termos);
        assertEquals("Aviso de furto e roubo enviado com sucesso!", mensagem(dialogo()));
        JsonObject enviado = api.avisos().get(api.avisos().size() - 1);
        assertEquals("Roubo", enviado.get("TipoOcorrencia").getAsString());
        assertEquals("(31)98765-4321", enviado.get("TelefoneAssociado").getAsString());
        assertEquals("Levado na saída do trabalho.", enviado.get("Observacao").getAsString());

        confirmarDialogo();
        assertTrue(confirmacao.isFinishing());
        assertEquals(1, shadowOf(confirmacao).getResultCode());
        shadowOf(selecao).receiveResult(paraDados, 1, new Intent());
        assertTrue(selecao.isFinishing());

        // The history, newest first: the report just sent, then the earlier one of the data.
        DetalhesHistoricoFurtoRouboActivity historico = abrir(DetalhesHistoricoFurtoRouboActivity.class, null);
        RecyclerView lista = historico.findViewById(R.id.recyclerDetalhesHistoricoFurtoFurto);
        Substituto.aguardar(() -> lista.getAdapter() != null && lista.getChildCount() == 2);
        assertTrue(((TextView) lista.getChildAt(0).findViewById(R.id.textoTipoOcorrenciaHistorico)).getText().toString().startsWith("Roubo - "));
        assertEquals("ABC1D23 - ONIX 1.0", ((TextView) lista.getChildAt(0).findViewById(R.id.textoVeiculoHistorico)).getText().toString());
        assertEquals("Furto - 10/03/2024", ((TextView) lista.getChildAt(1).findViewById(R.id.textoTipoOcorrenciaHistorico)).getText().toString());
    }

    @Test
    public void botaoDeHistoricoAbreOHistoricoDoAssociado() {
        gravarSessao();
        SelecaoPlacaFurtoRouboActivity selecao = abrir(SelecaoPlacaFurtoRouboActivity.class, null);
        selecao.findViewById(R.id.botaoCustom).performClick();
        Intent intent = proxima(selecao);
        assertEquals(DetalhesHistoricoFurtoRouboActivity.class.getName(), intent.getComponent().getClassName());

        DetalhesHistoricoFurtoRouboActivity historico = abrir(DetalhesHistoricoFurtoRouboActivity.class, intent);
        RecyclerView lista = historico.findViewById(R.id.recyclerDetalhesHistoricoFurtoFurto);
        Substituto.aguardar(() -> lista.getChildCount() == 1);
        assertEquals("HMG4E56 - CG 160 FAN", ((TextView) lista.getChildAt(0).findViewById(R.id.textoVeiculoHistorico)).getText().toString());
        assertEquals("Rua da Bahia, 1000, Centro, Belo Horizonte", ((TextView) lista.getChildAt(0).findViewById(R.id.textoLocalizacaoHistorico)).getText().toString());
    }

    @Test
    public void avisoSoSegueComVeiculoAtivoTipoLocalETermosAceitos() {
        associado.getAsJsonArray("ListaVeiculos").get(1).getAsJsonObject().addProperty("Situacao", "INATIVO");
        gravarSessao();
        SelecaoPlacaFurtoRouboActivity selecao = abrir(SelecaoPlacaFurtoRouboActivity.class, null);
        assertEquals(1, ((RecyclerView) selecao.findViewById(R.id.recyclerVeiculosFurtoRoubo)).getAdapter().getItemCount());

        Intent intent = new Intent().putExtra("FurtoRoubo", avisoPreenchido("ABC1D23"));
        TipoOcorrenciaFurtoRouboActivity tipo = abrir(TipoOcorrenciaFurtoRouboActivity.class, intent);
        tipo.findViewById(R.id.botaoProximoTipoSolicitacao).performClick();
        assertNull(proxima(tipo));
        assertEquals("Favor selecionar um tipo de ocorrência para prosseguir.", ShadowToast.getTextOfLatestToast());

        LocalizacaoFurtoRouboActivity local = abrir(LocalizacaoFurtoRouboActivity.class, intent);
        ((EditText) local.findViewById(R.id.editLocalizacaoFurtoRoubo)).setText("   ");
        local.findViewById(R.id.botaoProximoLocalizacao).performClick();
        assertNull(proxima(local));
        assertEquals("Favor informar o local da ocorrência.", ShadowToast.getTextOfLatestToast());

        ConfirmacaoFurtoRouboActivity confirmacao = confirmar(avisoPreenchido("ABC1D23"), false);
        assertEquals("Para continuar é necessário concordar com os termos de uso.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, confirmacao.findViewById(R.id.progressViewPadrao).getVisibility());
    }

    @Test
    public void recusaDaAssociacaoAvisaOuEncerraQuandoFaltaEmail() {
        gravarSessao();
        ApiFurtoRoubo api = ServidorSubstituto.api(ApiFurtoRoubo.class);

        // A vehicle that is not the associate's: the refusal is a toast and the screen stays.
        ConfirmacaoFurtoRouboActivity outroVeiculo = confirmar(avisoPreenchido("XYZ9Z99"), true);
        Substituto.aguardar(() -> "Veículo não encontrado para o associado.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(outroVeiculo.isFinishing());

        // No e-mail to send the report from: the refusal closes the flow.
        associacao.addProperty("EmailFurtoRoubo", "");
        associacao.addProperty("EmailPrincipal", "");
        gravarSessao();
        ConfirmacaoFurtoRouboActivity semEmail = confirmar(avisoPreenchido("ABC1D23"), true);
        AlertDialog termos = dialogo();
        Substituto.aguardar(() -> dialogo() != termos);
        assertTrue(mensagem(dialogo()).contains("email"));
        confirmarDialogo();
        assertEquals(1, shadowOf(semEmail).getResultCode());
        assertEquals(1, api.avisos().size());
    }

    @Test
    public void historicoVazioAvisaQueNaoHaAvisos() {
        associado.addProperty("Cpf", "11144477735");
        gravarSessao();
        abrir(DetalhesHistoricoFurtoRouboActivity.class, null);
        Substituto.aguardar(() -> "Nenhum histórico de furto e roubo encontrado!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
