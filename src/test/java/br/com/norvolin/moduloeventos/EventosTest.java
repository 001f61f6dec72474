/*
 * Drives the app's vehicle-event flow under Robolectric. It covers choosing a vehicle, then the
 * general information, description, place, incident report and checklist screens that register an
 * event and return its protocol, then attaching documents, accepting the terms and viewing
 * history. Each test logs in through CenarioInicio after Substituto starts, opens a screen with
 * Robolectric, and walks to the next one with abrir(), which builds the next activity from the
 * Intent the previous screen started. Answers are awaited with Substituto.aguardar, and what the
 * screens sent is read back from ServidorSubstituto.api(ApiEventos.class). GeocoderSubstituto,
 * registered for the class through @Config, answers every address lookup with the list a test
 * sets.
 */
package br.com.norvolin.moduloeventos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloeventos.controllers.AnexarImagemEventoActivity;
import br.com.norvolin.moduloeventos.controllers.ChecklistEventosActivity;
import br.com.norvolin.moduloeventos.controllers.DescricaoEventoActivity;
import br.com.norvolin.moduloeventos.controllers.HistoricoEventosActivity;
import br.com.norvolin.moduloeventos.controllers.InformacoesBoletimOcorenciaEventoActivity;
import br.com.norvolin.moduloeventos.controllers.InformacoesGeraisEventoActivity;
import br.com.norvolin.moduloeventos.controllers.LocalizacaoEventoActivity;
import br.com.norvolin.moduloeventos.controllers.OpcoesAnexarImagemDocumentoEventoActivity;
import br.com.norvolin.moduloeventos.controllers.PrincipalEventosActivity;
import br.com.norvolin.moduloeventos.controllers.TermosEventoActivity;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEvento;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoChecklist;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoItem;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.servidor.ApiEventos;
import br.com.norvolin.servidor.ServidorSubstituto;

/**
 * Makes Robolectric use GeocoderSubstituto for every Geocoder in every test of the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EventosTest.GeocoderSubstituto.class)
public class EventosTest {

    /** The device's geocoder: every search answers the addresses the test sets; a search by name keeps its thread. */
    @Implements(Geocoder.class)
    public static class GeocoderSubstituto {
        /**
         * Static and not reset between tests, so a list set by one test is still returned in later
         * ones unless replaced.
         */
        static List<Address> enderecos = new ArrayList<>();
        /**
         * Volatile because the name search runs on a worker thread and the test thread reads it.
         */
        static volatile Thread linha;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maximo) {
            // The same list for every point, whatever maximo asks.
            return enderecos;
        }

        @Implementation
        protected List<Address> getFromLocationName(String nome, int maximo) {
            // Recorded so a test can show the name search ran off the main thread.
            linha = Thread.currentThread();
            return enderecos;
        }
    }

    private final Context contexto = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Before
    public void iniciar() {
        Substituto.iniciar();
        // An empty edit keeps the association as given; logado() then signs the user in.
        CenarioInicio.associacao(a -> { });
        CenarioInicio.logado();
    }

    @After
    public void parar() {
        Substituto.parar();
    }

    // region Jobs

    @Test
    public void registraEventoDoVeiculoEMostraSeuProtocolo() {
        PrincipalEventosActivity principal = Robolectric.buildActivity(PrincipalEventosActivity.class).setup().get();
        // Row 0 is the vehicle intentDaDescricao also uses, whose event goes out with Id_veiculo
        // 7001.
        linha(principal.findViewById(R.id.recyclerVeiculosEvento), 0).findViewById(R.id.botaoNovoEvento).performClick();

        InformacoesGeraisEventoActivity gerais = abrir(InformacoesGeraisEventoActivity.class, principal);
        View proximo = gerais.findViewById(R.id.botaoProximoDadosEvento);
        // The progress view hides once the screen's lists have loaded, so the sheets below have
        // items.
        Substituto.aguardar(() -> gerais.findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE);
        // Position 0 is the reason the event is sent with as Colisão.
        escolherNaLista(gerais, R.id.textoSelecioneMotivo, 0);
        gerais.findViewById(R.id.textoDataOcorrido).performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is sent as 05 in Data_evento.
        data.updateDate(2025, 4, 20);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's click left queued on the main looper before the next field is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        gerais.findViewById(R.id.textoHora).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14 and 5 come out zero-padded as 14:05 in Hora_evento.
        hora.updateTime(14, 5);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With reason, date and time chosen, next stays off until the involvement is picked.
        assertFalse(proximo.isEnabled());
        // The third option, sent as Id_eventocausador 3.
        escolherNaLista(gerais, R.id.textoEnvolvimentoEvento, 2);
        assertTrue(proximo.isEnabled());
        proximo.performClick();

        DescricaoEventoActivity descricao = abrir(DescricaoEventoActivity.class, gerais);
        ((TextView) descricao.findViewById(R.id.textoEditavelDescricaoEvento)).setText("Outro carro bateu na traseira no semáforo.");
        // The description above is longer than the 30 characters the next button requires.
        descricao.findViewById(R.id.botaoProximoDescricaoEvento).performClick();

        // Colisão asks for the place: the user grants the location and the GPS address fills it.
        LocationManager gerenciador = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        // Enabled and given a recent reading before the screen opens, so both are in place when it
        // starts.
        shadowOf(gerenciador).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(-19.93);
        posicao.setLongitude(-43.94);
        // The current time makes this the newest reading the manager knows.
        posicao.setTime(System.currentTimeMillis());
        shadowOf(gerenciador).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicao);
        Address endereco = new Address(new Locale("pt", "BR"));
        endereco.setThoroughfare("Avenida Afonso Pena");
        endereco.setSubThoroughfare("1500");
        endereco.setSubLocality("Centro");
        endereco.setLocality("Belo Horizonte");
        endereco.setAdminArea("Minas Gerais");
        endereco.setPostalCode("30130-005");
        // Set before the screen opens; the reverse lookup returns this one address.
        GeocoderSubstituto.enderecos = Arrays.asList(endereco);
        LocalizacaoEventoActivity localizacao = abrir(LocalizacaoEventoActivity.class, descricao);
        // The button in the dialog shown on opening asks for the location permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.botaoDarAcessoGps).performClick();
        ShadowActivity.PermissionsRequest pedido = shadowOf(localizacao).getLastRequestedPermission();
        // Robolectric records the request without answering it, so the test grants the permissions
        // itself and then calls onRequestPermissionsResult with one result per permission asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedido.requestedPermissions);
        localizacao.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Thoroughfare and number head the address the screen writes into the field.
        assertTrue(((TextView) localizacao.findViewById(R.id.editEnderecoOrigemEvento)).getText().toString().startsWith("Avenida Afonso Pena 1500"));
        localizacao.findViewById(R.id.botaoProximoLocalizacaoEvento).performClick();

        // Its checklist: signalled place, victim, vehicle can move, spare car.
        ChecklistEventosActivity checklist = abrir(ChecklistEventosActivity.class, localizacao);
        // Answers in order: place signalled yes, victim no, vehicle can move yes, spare car no.
        // They come out as Local_sinalizado Y, Vitima N, Veiculo_condicao_locomover Y and
        // Solicitou_carro_reserva N.
        for (int id : new int[]{R.id.botaoSimChecklist, R.id.botaoNaoChecklist, R.id.botaoSimChecklist, R.id.botaoNaoChecklist}) {
            checklist.findViewById(id).performClick();
        }
        // The current year, then the counter padded to six digits; the API already holds one
        // event, so this one is 2, giving the year followed by 000002.
        String protocolo = String.format("%d%06d", java.time.LocalDate.now().getYear(), 2);
        Dialog sucesso = aguardarDialogoPadrao("Seu protocolo é " + protocolo);
        sucesso.findViewById(R.id.botaoModalPadraoEvento).performClick();
        // Confirming the success modal starts the documents screen, which carries the same
        // protocol.
        Intent anexos = shadowOf(checklist).getNextStartedActivity();
        assertEquals(OpcoesAnexarImagemDocumentoEventoActivity.class.getName(), anexos.getComponent().getClassName());
        assertEquals(protocolo, ((EstruturaAuxiliarEvento) anexos.getSerializableExtra("estruturaAuxiliarEvento")).getProtocoloAtual());

        // Index 1 is the event just registered; index 0 is the one the API already held.
        JsonObject evento = ServidorSubstituto.api(ApiEventos.class).eventos().get(1);
        assertEquals(7001, evento.get("Id_veiculo").getAsInt());
        assertEquals("Colisão", evento.get("Desc_motivo").getAsString());
        assertEquals("3", evento.get("Id_eventocausador").getAsString());
        assertEquals("2025-05-20", evento.get("Data_evento").getAsString());
        assertEquals("14:05", evento.get("Hora_evento").getAsString());
        assertEquals("Avenida Afonso Pena", evento.get("Logradouro").getAsString());
        // The state is sent as MG although the geocoder's admin area reads in full, so the screen
        // does not pass that field on unchanged.
        assertEquals("MG", evento.get("Estado").getAsString());
        assertEquals("Y", evento.get("Local_sinalizado").getAsString());
        assertEquals("N", evento.get("Vitima").getAsString());
        assertEquals("N", evento.get("Solicitou_carro_reserva").getAsString());
        JsonObject item = evento.getAsJsonObject("EventoItem");
        assertEquals("Y", item.get("Veiculo_condicao_locomover").getAsString());
        // Cambio and Tipo_participacao are sent with these values although no step of the test
        // sets them.
        assertEquals("0", item.get("Cambio").getAsString());
        assertEquals("V", item.get("Tipo_participacao").getAsString());
    }

    @Test
    public void anexaOsDocumentosAoProtocoloEEnviaComOsTermos() {
        // Event 1 of the second vehicle, already registered, with two documents to attach.
        EstruturaAuxiliarEvento estrutura = estruturaDoEventoRegistrado();
        OpcoesAnexarImagemDocumentoEventoActivity opcoes = Robolectric.buildActivity(OpcoesAnexarImagemDocumentoEventoActivity.class,
                new Intent(contexto, OpcoesAnexarImagemDocumentoEventoActivity.class).putExtra("estruturaAuxiliarEvento", estrutura)).setup().get();
        // The protocol shown is the one put in the structure.
        assertEquals("Seu PROTOCOLO é 2025000001", ((TextView) opcoes.findViewById(R.id.textViewProtocoloEvento)).getText().toString());
        View proximo = opcoes.findViewById(R.id.botaoProximoAnexarImagemEvento);
        RecyclerView documentos = opcoes.findViewById(R.id.recyclerViewDocumentosChecklist);

        for (int posicao = 0; posicao < 2; posicao++) {
            // Next stays off until each document has a file.
            assertFalse(proximo.isEnabled());
            linha(documentos, posicao).performClick();
            // A tap on a document row starts AnexarImagemEventoActivity for a result, and the test
            // builds that screen from the same intent.
            ShadowActivity.IntentForResult pedido = shadowOf(opcoes).getNextStartedActivityForResult();
            AnexarImagemEventoActivity anexar = Robolectric.buildActivity(AnexarImagemEventoActivity.class, pedido.intent).setup().get();
            anexar.findViewById(R.id.constraintAnexarImagens).performClick();
            AlertDialog opcoesAnexo = (AlertDialog) ShadowDialog.getLatestDialog();
            // The third entry of the attach options opens the PDF picker checked below.
            opcoesAnexo.getListView().performItemClick(null, 2, 2);
            Intent escolherPdf = shadowOf(anexar).getNextStartedActivityForResult().intent;
            assertEquals("application/pdf", escolherPdf.getType());
            Uri pdf = Uri.parse("content://documentos/evento" + posicao + ".pdf");
            // Registers bytes for the Uri, so the screen can read the picked file through the
            // content resolver.
            shadowOf(contexto.getContentResolver()).registerInputStream(pdf, new ByteArrayInputStream("%PDF-1.4 documento".getBytes()));
            // Hands the picked Uri back as the picker's answer.
            shadowOf(anexar).receiveResult(escolherPdf, Activity.RESULT_OK, new Intent().setData(pdf));
            anexar.findViewById(R.id.botaoSalvarAnexarImagemEvento).performClick();
            // Saving ends the attach screen with RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(anexar).getResultCode());
            // The test forwards that result to the options screen, which then counts the file.
            shadowOf(opcoes).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent());
            // One file of the three a document allows.
            assertEquals("1/3", ((TextView) linha(documentos, posicao).findViewById(R.id.textoQuantidadeDocumentoEvento)).getText().toString());
        }
        assertTrue(proximo.isEnabled());
        proximo.performClick();

        TermosEventoActivity termos = abrir(TermosEventoActivity.class, opcoes);
        View enviar = termos.findViewById(R.id.botaoEnviarTermosEvento);
        // Off until the terms checkbox is ticked.
        assertFalse(enviar.isEnabled());
        termos.findViewById(R.id.checkAceiteTermosEvento).performClick();
        enviar.performClick();
        // The send finishes with a modal whose button closes the terms screen.
        aguardarDialogoPadrao("Documentos enviados").findViewById(R.id.botaoModalPadraoEvento).performClick();
        // 1 is Activity.RESULT_FIRST_USER, not RESULT_OK.
        assertEquals(1, shadowOf(termos).getResultCode());
        assertTrue(termos.isFinishing());

        // Index 0 is the already registered event 1, the one the documents belong to.
        JsonObject evento = ServidorSubstituto.api(ApiEventos.class).eventos().get(0);
        assertEquals(2, evento.getAsJsonArray("Documentos").size());
        // The second file went to the second document, checklist id 2.
        assertEquals(2, evento.getAsJsonArray("Documentos").get(1).getAsJsonObject().get("Id_checklistevento").getAsInt());
    }

    @Test
    public void historicoMostraOsEventosDoVeiculo() {
        PrincipalEventosActivity principal = Robolectric.buildActivity(PrincipalEventosActivity.class).setup().get();
        // Row 1 is the vehicle with history; row 0 has none, as the next test shows.
        linha(principal.findViewById(R.id.recyclerVeiculosEvento), 1).findViewById(R.id.botaoHistoricoEvento).performClick();

        HistoricoEventosActivity historico = abrir(HistoricoEventosActivity.class, principal);
        // Plate and model of the vehicle head the history list.
        assertEquals("HMG4E56 - CG 160 FAN", texto(historico, R.id.textoVeiculoHistoricoEvento));
        View linha = linha(historico.findViewById(R.id.recyclerHistoricoEventos), 0);
        // The protocol, and below it the event date joined to the reason with a dash.
        assertEquals("Protocolo 2025000001", ((TextView) linha.findViewById(R.id.textoProtocoloHistoricoEvento)).getText().toString());
        assertEquals("2025-01-10 - Quebra de vidros", ((TextView) linha.findViewById(R.id.textoDetalhesHistoricoEvento)).getText().toString());
        assertEquals(View.GONE, historico.findViewById(R.id.textoSemEventosHistorico).getVisibility());
    }

    // endregion

    // region Rules, branches and errors

    @Test
    public void historicoVazioOuRecusadoPelaAssociacao() {
        PrincipalEventosActivity principal = Robolectric.buildActivity(PrincipalEventosActivity.class).setup().get();
        // Row 0's vehicle has no events: the empty message shows and the adapter holds no rows.
        linha(principal.findViewById(R.id.recyclerVeiculosEvento), 0).findViewById(R.id.botaoHistoricoEvento).performClick();
        HistoricoEventosActivity historico = abrir(HistoricoEventosActivity.class, principal);
        assertEquals(View.VISIBLE, historico.findViewById(R.id.textoSemEventosHistorico).getVisibility());
        assertEquals(0, ((RecyclerView) historico.findViewById(R.id.recyclerHistoricoEventos)).getAdapter().getItemCount());

        // A session the association does not know gets its refusal, and no history opens.
        new Globals(contexto).gravarLogin("11144477735");
        linha(principal.findViewById(R.id.recyclerVeiculosEvento), 1).findViewById(R.id.botaoHistoricoEvento).performClick();
        // The refusal comes as a standard AlertDialog, shown once the answer arrives.
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sessão do aplicativo inválida.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Null: no history screen was started after the refusal.
        assertEquals(null, shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void associadoSemVeiculoEAvisadoEVolta() {
        Globals globals = new Globals(contexto);
        ClasseAssociado associado = globals.consultarDadosUsuario();
        associado.setListaVeiculos(new ArrayList<>());
        // Stored before the screen opens, so the screen starts with no vehicle.
        globals.gravarDadosUsuario(associado);
        PrincipalEventosActivity principal = Robolectric.buildActivity(PrincipalEventosActivity.class).setup().get();

        // The alert is already shown once the screen is set up.
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Usuário sem veículo cadastrado.", ((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
        alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming it closes the screen.
        Substituto.aguardar(principal::isFinishing);
    }

    @Test
    public void motivoTocadoSemConfirmarNaoSubstituiOEscolhido() {
        PrincipalEventosActivity principal = Robolectric.buildActivity(PrincipalEventosActivity.class).setup().get();
        linha(principal.findViewById(R.id.recyclerVeiculosEvento), 0).findViewById(R.id.botaoNovoEvento).performClick();
        InformacoesGeraisEventoActivity gerais = abrir(InformacoesGeraisEventoActivity.class, principal);
        Substituto.aguardar(() -> gerais.findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE);
        // Picks reason 0 and accepts the date and time pickers as they open, only so that next can
        // be enabled.
        escolherNaLista(gerais, R.id.textoSelecioneMotivo, 0);
        gerais.findViewById(R.id.textoDataOcorrido).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        gerais.findViewById(R.id.textoHora).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the two pickers' clicks left on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        escolherNaLista(gerais, R.id.textoEnvolvimentoEvento, 2);

        // The user taps another reason, then closes the sheet without confirming it.
        gerais.findViewById(R.id.textoSelecioneMotivo).performClick();
        Dialog folha = ShadowDialog.getLatestDialog();
        // Row 1 is tapped but the sheet is closed rather than confirmed, so the field and the kept
        // reason stay those of row 0.
        linha(folha.findViewById(R.id.listaItensModal), 1).performClick();
        folha.findViewById(R.id.botaoFecharModal).performClick();
        assertEquals("Colisão", texto(gerais, R.id.textoSelecioneMotivo));
        gerais.findViewById(R.id.botaoProximoDadosEvento).performClick();

        Intent descricao = shadowOf(gerais).getNextStartedActivity();
        // The DTO handed on still carries reason id 1.
        assertEquals("1", ((ClasseCadastrarEventoDTO) descricao.getSerializableExtra("classeCadastrarEventoDTO")).getEvento().getId_eventomotivo());
    }

    @Test
    public void descricaoPedeTrintaCaracteresEMotivoSemEtapasRegistraDireto() {
        // Reason 2 registers straight from the description, with no further screen.
        DescricaoEventoActivity descricao = Robolectric.buildActivity(DescricaoEventoActivity.class, intentDaDescricao("2")).setup().get();
        TextView texto = descricao.findViewById(R.id.textoEditavelDescricaoEvento);
        View proximo = descricao.findViewById(R.id.botaoProximoDescricaoEvento);
        // 27 characters, three short of 30, shown as -3.
        texto.setText("Pedra quebrou o para-brisa.");
        assertFalse(proximo.isEnabled());
        assertEquals("-3", texto(descricao, R.id.textoCaracteresRemanescentes));
        // 33 characters: next turns on and the counter hides.
        texto.setText("Pedra quebrou o para-brisa ontem.");
        assertTrue(proximo.isEnabled());
        assertEquals(View.INVISIBLE, descricao.findViewById(R.id.constraintLayoutCaracteresRemanescentes).getVisibility());

        // The hour is read before and after registering, so the check holds if the hour turns
        // while the request runs.
        String horaAntes = String.format(Locale.ROOT, "%02d", LocalTime.now().getHour());
        proximo.performClick();
        // A second event for the year, so the counter is 000002.
        aguardarDialogoPadrao("Seu protocolo é " + java.time.LocalDate.now().getYear() + "000002");
        String horaDepois = String.format(Locale.ROOT, "%02d", LocalTime.now().getHour());
        JsonObject evento = ServidorSubstituto.api(ApiEventos.class).eventos().get(1);
        assertEquals("Quebra de vidros", evento.get("Desc_motivo").getAsString());
        // The first two characters of Hora_cadastro, the hour the event was registered.
        String horaCadastro = evento.get("Hora_cadastro").getAsString().substring(0, 2);
        assertTrue(horaCadastro.equals(horaAntes) || horaCadastro.equals(horaDepois));
    }

    @Test
    public void motivoComBoletimPedeSuaDescricaoAntesDeRegistrar() {
        // Reason 3 needs an incident report before it can be registered.
        DescricaoEventoActivity descricao = Robolectric.buildActivity(DescricaoEventoActivity.class, intentDaDescricao("3")).setup().get();
        ((TextView) descricao.findViewById(R.id.textoEditavelDescricaoEvento)).setText("O motor pegou fogo na garagem de casa.");
        descricao.findViewById(R.id.botaoProximoDescricaoEvento).performClick();

        InformacoesBoletimOcorenciaEventoActivity boletim = abrir(InformacoesBoletimOcorenciaEventoActivity.class, descricao);
        View registrar = boletim.findViewById(R.id.botaoProximoBoletimEvento);
        // Off until the report field has text.
        assertFalse(registrar.isEnabled());
        ((TextView) boletim.findViewById(R.id.editDescricaoBoletimEvento)).setText("BO 123/2025, 1ª DP");
        registrar.performClick();
        aguardarDialogoPadrao("Seu protocolo é " + java.time.LocalDate.now().getYear() + "000002");
        // The report text is sent as Descricao_bo.
        assertEquals("BO 123/2025, 1ª DP", ServidorSubstituto.api(ApiEventos.class).eventos().get(1).get("Descricao_bo").getAsString());
    }

    @Test
    public void enderecoDigitadoEBuscadoForaDaTelaEListado() {
        Address endereco = new Address(new Locale("pt", "BR"));
        endereco.setAddressLine(0, "Avenida Afonso Pena, 1500 - Centro, Belo Horizonte - MG");
        // Every name search returns this single address.
        GeocoderSubstituto.enderecos = Arrays.asList(endereco);
        // intentDaDescricao's extras, with the target changed to the location screen.
        ActivityController<LocalizacaoEventoActivity> controle = Robolectric.buildActivity(LocalizacaoEventoActivity.class,
                intentDaDescricao("1").setClass(contexto, LocalizacaoEventoActivity.class)).setup();
        LocalizacaoEventoActivity tela = controle.get();
        TextView campo = tela.findViewById(R.id.editEnderecoOrigemEvento);
        campo.setText("Avenida Afonso");
        // A second edit right after the first, as typing would bring.
        campo.append(" Pena");
        // Moves the main looper's clock forward 100 ms, so work the edits posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView lista = tela.findViewById(R.id.recyclerEnderecosEvento);
        // One row for the single address the search returned.
        Substituto.aguardar(() -> lista.getAdapter().getItemCount() == 1);
        // The name search ran on a thread other than the main one.
        assertNotSame(Looper.getMainLooper().getThread(), GeocoderSubstituto.linha);
        // Stopped, so it takes no answer meant for the next test's screen.
        controle.pause().stop();
    }

    @Test
    public void documentoAceitaNoMaximoTresArquivos() {
        EstruturaAuxiliarEvento estrutura = estruturaDoEventoRegistrado();
        // The first document is the one being attached to.
        estrutura.setDocumentoChecklistEventoSelecionado(estrutura.getListaDocumentos().get(0));
        // One stored file; the three copies below fill the document's limit.
        String arquivo = "{\"Id_evento\":1,\"Id_checklistevento\":\"1\",\"Arquivo_binario\":\"JVBERg==\",\"Nome\":\"a.pdf\"}";
        // Written with commit(), so the preference is stored before the screen is built.
        contexto.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("imagemDocumento", "[" + arquivo + "," + arquivo + "," + arquivo + "]").commit();
        AnexarImagemEventoActivity anexar = Robolectric.buildActivity(AnexarImagemEventoActivity.class,
                new Intent(contexto, AnexarImagemEventoActivity.class).putExtra("estruturaAuxiliarEvento", estrutura)).setup().get();

        anexar.findViewById(R.id.constraintAnexarImagens).performClick();
        // The limit shows as a toast.
        assertEquals("Limite de arquivos atingido.", ShadowToast.getTextOfLatestToast());
        // The attach options dialog never opens.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    // endregion

    /** The structure DescricaoEventoActivity hands on after registering event 1 of HMG4E56. */
    private EstruturaAuxiliarEvento estruturaDoEventoRegistrado() {
        EstruturaAuxiliarEvento estrutura = new EstruturaAuxiliarEvento();
        // Index 1 is the vehicle that has event 1 in the history test.
        estrutura.setVeiculoSelecionado(new Globals(contexto).consultarDadosUsuario().getListaVeiculos().get(1));
        // Two checklist documents, ids 1 and 2.
        estrutura.setListaDocumentos(Arrays.asList(gson.fromJson(
                "[{\"Id\":1,\"Descricao\":\"CNH do condutor\"},{\"Id\":2,\"Descricao\":\"Fotos do veículo\"}]", ClasseEventoChecklist[].class)));
        estrutura.setId_evento(1);
        estrutura.setProtocoloAtual("2025000001");
        return estrutura;
    }

    /** The extras InformacoesGeraisEventoActivity puts for ABC1D23 with the given reason. */
    private Intent intentDaDescricao(String idMotivo) {
        EstruturaAuxiliarEvento estrutura = new EstruturaAuxiliarEvento();
        // Index 0 is the vehicle sent as Id_veiculo 7001, with associate 5001.
        estrutura.setVeiculoSelecionado(new Globals(contexto).consultarDadosUsuario().getListaVeiculos().get(0));
        ClasseEvento evento = new ClasseEvento();
        evento.setId_veiculo(7001);
        evento.setId_associado(5001);
        // The reason id picks the path after the description: 2 registers at once, 3 asks for the
        // report, and 1 goes on to the location screen.
        evento.setId_eventomotivo(idMotivo);
        evento.setId_eventocausador("3");
        evento.setData_evento("2025-05-20");
        evento.setHora_evento("08:30");
        ClasseCadastrarEventoDTO dto = new ClasseCadastrarEventoDTO();
        dto.setEvento(evento);
        dto.setEventoItem(new ClasseEventoItem());
        return new Intent(contexto, DescricaoEventoActivity.class)
                .putExtra("estruturaAuxiliarEvento", estrutura).putExtra("classeCadastrarEventoDTO", dto);
    }

    /** Waits for the screen that the given one starts next, and opens it with its Intent. */
    private static <T extends Activity> T abrir(Class<T> tela, Activity anterior) {
        // Waits without consuming the intent, then takes it, so a later call sees the following
        // one.
        Substituto.aguardar(() -> shadowOf(anterior).peekNextStartedActivity() != null);
        Intent intent = shadowOf(anterior).getNextStartedActivity();
        // Fails if the previous screen started a different activity.
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Opens the bottom sheet of a field, picks the item at the position and confirms it. */
    private static void escolherNaLista(Activity tela, int campo, int posicao) {
        tela.findViewById(campo).performClick();
        Dialog folha = ShadowDialog.getLatestDialog();
        // The sheet's list is laid out the same way as a screen's before the row is tapped.
        linha(folha.findViewById(R.id.listaItensModal), posicao).performClick();
        // Confirming applies the pick; closing instead keeps the previous one, as
        // motivoTocadoSemConfirmarNaoSubstituiOEscolhido checks.
        folha.findViewById(R.id.botaoConfirmarModal).performClick();
    }

    private static Dialog aguardarDialogoPadrao(String titulo) {
        // The title view tells the standard event modal apart from other dialogs, such as the
        // pickers.
        Substituto.aguardar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textoTituloModalPadraoEvento) != null);
        // Asserts the title, then returns the modal so the caller can press its button.
        assertEquals(titulo, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textoTituloModalPadraoEvento)).getText().toString());
        return ShadowDialog.getLatestDialog();
    }

    private static View linha(RecyclerView lista, int posicao) {
        // A fixed 1080 by 1920 pass lets the list create its rows before one is looked up.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        // Looks the row up by adapter position, not child index; if that row was not laid out the
        // holder is null and this throws.
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }
}
