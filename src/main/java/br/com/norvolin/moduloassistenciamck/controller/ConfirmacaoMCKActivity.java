/*
 * Shows a read-only summary of an assistance request taken from the DadosAtendimentoMCK intent
 * extra and, after a yes/no confirmation, sends it and then loads the vehicle's request history.
 * The steps are chained: confirmarEnviaAtendimento builds the payload and hands it to
 * RepositorioMCK, and enviarAssistencia24h handles the reply. Its success dialog calls
 * consultarHistorico, and retornoListaAtendimento stores the history and opens
 * DetalhesHistoricoMCKActivity. Result code 1 is passed back up by onActivityResult and by the
 * back-confirmation dialog, so screens that react to it close as well.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.databinding.ActivityConfirmacaoMckBinding;
import br.com.norvolin.moduloassistenciamck.dto.ClasseAtualizaAtendimentoMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.ClasseHistoricoMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRetornoNovoAtendimentoMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;
import br.com.norvolin.moduloassistenciamck.eventos.EventoEnviaAtendimento;
import br.com.norvolin.moduloassistenciamck.eventos.EventoListaAtendimento;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMCK;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Arrays;

public class ConfirmacaoMCKActivity extends BaseActivity {

    /**
     * Created once in onCreate and used only to serialize the logged payload; the other
     * conversions build their own Gson instance.
     */
    private Gson _gson;
    private ActivityConfirmacaoMckBinding binding;
    /**
     * Request data for the whole flow, read from the intent and later extended with the history
     * list before it is passed on to the details screen.
     */
    private DadosAtendimentoMCK dadosAtendimentoMCK;
    private RepositorioMCK repositorioMCK;
    /**
     * Payload of the last send, kept as a field because the success handler logs it after the
     * reply arrives, so confirmarEnviaAtendimento must have run before enviarAssistencia24h
     * succeeds.
     */
    private ClasseAtualizaAtendimentoMCKDTO atualizaAtendimentoMCK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityConfirmacaoMckBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);

            getWindow().setStatusBarColor(corPrimaria);
            _gson = new Gson();

            // Without this extra the field stays null, the repository construction on the next
            // statement throws, and the catch leaves the layout unconfigured.
            if (getIntent().hasExtra("dadosAtendimentoMCK"))
                dadosAtendimentoMCK = (DadosAtendimentoMCK) getIntent().getSerializableExtra("dadosAtendimentoMCK");

            // The repository is bound to this activity and to the link from
            // getLinkAssistencia24Horas.
            repositorioMCK = new RepositorioMCK(this, dadosAtendimentoMCK.getLinkAssistencia24Horas());
            configurarLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Registered on each resume and removed in onStop, so bus registration follows the
            // period in which the screen is visible.
            BusProvider.registrar(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            AppCompatTextView textViewTitle = findViewById(R.id.text_title_activity_modal);
            final Toolbar toolbar = findViewById(R.id.toolbar_modal);

            textViewTitle.setText("Confirmação");
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            binding.textoReviseSolicitacao.setTextColor(corPrimaria);
            // mutate() gives each drawable its own state, so the tint does not spread to other
            // views that share the same resource.
            binding.imageViewReviseSolicitacaoMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewSolicitanteMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewVeiculoEnvolvidoMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewEventoOcorridoMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewOrigemDestinoMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.botaoConfirmarSolicitacaoMCK.getBackground().mutate().setTint(corPrimaria);
            binding.botaoVoltarMCK.getBackground().mutate().setTint(corSecundaria);

            // A null part prints as the text "null", because the %s format uses the string value
            // of its argument.
            binding.textViewDadosSolicitanteMCK.setText(String.format("%s / %s",
                    dadosAtendimentoMCK.getNomeResponsavel(),
                    dadosAtendimentoMCK.getTelefoneAssistencia()));
            binding.textViewDadosVeiculoEnvolvidoMCK.setText(String.format("%s / %s",
                    dadosAtendimentoMCK.getPlaca(),
                    dadosAtendimentoMCK.getModelo()));
            binding.textViewDadosCausaMCK.setText(dadosAtendimentoMCK.getCausaInformada());

            // Joins street, number, district, city and state with single spaces, e.g. "Rua A 10
            // Centro Cidade UF"; a null part appears as "null" and a blank one leaves a double
            // space.
            String localEndereco = dadosAtendimentoMCK.getEnderecoLocal().getEndereco() + " " +
                    dadosAtendimentoMCK.getEnderecoLocal().getNumero() + " " +
                    dadosAtendimentoMCK.getEnderecoLocal().getBairro() + " " +
                    dadosAtendimentoMCK.getEnderecoLocal().getCidade() + " " +
                    dadosAtendimentoMCK.getEnderecoLocal().getEstado();

            String enderecoDestino = dadosAtendimentoMCK.getEnderecoDestino().getEndereco() + " " +
                    dadosAtendimentoMCK.getEnderecoDestino().getNumero() + " " +
                    dadosAtendimentoMCK.getEnderecoDestino().getBairro() + " " +
                    dadosAtendimentoMCK.getEnderecoDestino().getCidade() + " " +
                    dadosAtendimentoMCK.getEnderecoDestino().getEstado();
            binding.textViewDadosOrigemMCK.setText(localEndereco);
            binding.textViewDadosDestinoMCK.setText(enderecoDestino);

            // Confirm only opens the yes/no dialog; the sending happens in that dialog's positive
            // action.
            binding.botaoConfirmarSolicitacaoMCK.setOnClickListener(view -> abrirAlertaConfirmacao());

            // This button and the toolbar arrow both go through onBackPressed, so both show its
            // restart confirmation.
            binding.botaoVoltarMCK.setOnClickListener(view -> onBackPressed());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the request fields into a new ClasseAtualizaAtendimentoMCKDTO, serializes it to JSON
     * and passes it to the repository. The association CNPJ goes in as responsavel, the vehicle
     * chassis as item and the device token as telefoneToken. The progress view shown here is
     * hidden by enviarAssistencia24h.
     */
    private void confirmarEnviaAtendimento() {
        mostrarProgress(R.id.progressViewPadrao);
        try {
            atualizaAtendimentoMCK = new ClasseAtualizaAtendimentoMCKDTO();
            atualizaAtendimentoMCK.setToken(dadosAtendimentoMCK.getTokenAssistencia());
            atualizaAtendimentoMCK.setResponsavel(dadosAtendimentoMCK.getCnpjAssociacao());
            atualizaAtendimentoMCK.setItem(dadosAtendimentoMCK.getChassiVeiculo());
            atualizaAtendimentoMCK.setTelefoneToken(dadosAtendimentoMCK.getTokenDevice());
            atualizaAtendimentoMCK.setProtocolo(dadosAtendimentoMCK.getProtocolo());
            atualizaAtendimentoMCK.setCausaId(dadosAtendimentoMCK.getCausaId());
            atualizaAtendimentoMCK.setQuantidadePessoaNoVeiculo(dadosAtendimentoMCK.getQuantidadePessoaNoVeiculo());
            atualizaAtendimentoMCK.setRespostas(dadosAtendimentoMCK.getRespostasChecklist());
            atualizaAtendimentoMCK.setLocal(dadosAtendimentoMCK.getEnderecoLocal());
            atualizaAtendimentoMCK.setDestino(dadosAtendimentoMCK.getEnderecoDestino());
            atualizaAtendimentoMCK.setPessoaEspecialLocal(dadosAtendimentoMCK.isPessoaEspecialNoLocal());
            repositorioMCK.atualizarAtendimento(new Gson().toJson(atualizaAtendimentoMCK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success needs both erro false and an empty erroMensagem: a reply such as
     * {"erro":false,"erroMensagem":""} is mapped to ClasseRetornoNovoAtendimentoMCKDTO, and
     * anything else shows the generic send error. If reading either key throws, for example
     * because it is absent, the catch shows the same error. A non-null mensagemErro on the event
     * is shown as it is, and the reply is not read.
     */
    @Retorno
    public void enviarAssistencia24h(EventoEnviaAtendimento evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro == null) {
                JsonElement mensagemErro = evento.retornoAtendimento.get("erroMensagem");
                String erro = mensagemErro.getAsString();

                if (!evento.retornoAtendimento.get("erro").getAsBoolean() && erro.equals("")) {
                    ClasseRetornoNovoAtendimentoMCKDTO retornoAPI;
                    retornoAPI = new Gson().fromJson(evento.retornoAtendimento, ClasseRetornoNovoAtendimentoMCKDTO.class);
                    // This default text is replaced by the API's retornoMensagem when that value
                    // is neither null nor empty.
                    String mensagem = "Solicitação enviada. Aguarde o contato da Assistência!";

                    if (!TextUtils.isEmpty(retornoAPI.getRetornoMensagem())){
                        mensagem = retornoAPI.getRetornoMensagem();
                    }

                    // Logging is initialized just before recording. Only successful sends are
                    // recorded, using the JSON of the payload built in confirmarEnviaAtendimento.
                    ControladorLogs.Companion.inicializar(this);
                    ControladorLogs.Companion.gravarConsumo(UrlConsumo.AssistenciaMCK, _gson.toJson(atualizaAtendimentoMCK));

                    // The dialog is not cancelable, so Ok is the only way to close it, and closing
                    // it always continues to the history query.
                    new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                            .setTitle("Sucesso!")
                            .setMessage(mensagem)
                            .setPositiveButton("Ok", (dialog, which) -> consultarHistorico())
                            .setCancelable(false)
                            .show();

                } else {
                    UtilsMobile.mostrarAlertaTemporario(1, "Erro ao enviar solicitação.", this);
                }
            } else UtilsMobile.mostrarAlertaTemporario(1, evento.mensagemErro, this);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaTemporario(1, "Erro ao enviar solicitação.", this);
        }
    }

    /**
     * Asks the repository for this vehicle's history using the assistance token, the association
     * CNPJ and the chassis; the matching progress view is hidden in retornoListaAtendimento.
     */
    public void consultarHistorico() {
        try {
            mostrarProgress(R.id.progressVeiculosMCK);
            repositorioMCK.listarAtendimento(dadosAtendimentoMCK.getTokenAssistencia(),
                    dadosAtendimentoMCK.getCnpjAssociacao(),
                    dadosAtendimentoMCK.getChassiVeiculo());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same success rule as enviarAssistencia24h. On success the "atendimentos" array
     * becomes ClasseHistoricoMCKDTO items stored on dadosAtendimentoMCK before the details screen
     * opens, so that screen receives the list inside the same extra.
     */
    @Retorno
    public void retornoListaAtendimento(EventoListaAtendimento evento) {
        esconderProgress(R.id.progressVeiculosMCK);
        try {
            if (evento.mensagemErro == null) {
                JsonElement mensagemErro = evento.retornoListaAtendimento.get("erroMensagem");
                String erro = mensagemErro.getAsString();

                if (!evento.retornoListaAtendimento.get("erro").getAsBoolean() && erro.equals("")) {
                    JsonArray atendimentosMCKListaJson = evento.retornoListaAtendimento.get("atendimentos").getAsJsonArray();
                    ClasseHistoricoMCKDTO[] atendimentosHistoricoMCKDTOS = new Gson().fromJson(atendimentosMCKListaJson, ClasseHistoricoMCKDTO[].class);
                    // Arrays.asList returns a fixed-size list backed by the array, so adding or
                    // removing items later throws.
                    dadosAtendimentoMCK.setListaHistorico(Arrays.asList(atendimentosHistoricoMCKDTOS));
                    abrirTelaDetalhesHistorico();
                } else {
                    UtilsMobile.mostrarAlertaTemporario(0, "Nenhum atendimento encontrado.", this);
                }
            } else UtilsMobile.mostrarAlertaTemporario(0, evento.mensagemErro, this);
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaTemporario(0, "Uma falha foi detectada no aplicativo. Favor notificar a nossa equipe de desenvolvimento!", this);
        }
    }

    private void abrirTelaDetalhesHistorico() {
        try {
            Intent intent = new Intent(this, DetalhesHistoricoMCKActivity.class);
            intent.putExtra("dadosAtendimentoMCK", dadosAtendimentoMCK);
            // Only the result code, not this request code, is checked in onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The negative button has no listener, so "Não" only closes the dialog;
     * confirmarEnviaAtendimento runs only on "Sim".
     */
    private void abrirAlertaConfirmacao() {
        try{
            UtilsMobile.mostrarAlertaComDoisBotoes("Atenção",
                    "Deseja confirmar a solicitação?",
                    "Não",
                    "Sim",
                    null,
                    (dialog, which) -> confirmarEnviaAtendimento(),
                    this);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Any child result of 1 is passed up as this screen's own result and closes it, whatever the
     * request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 1) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back navigation with a restart confirmation. "Sim" returns result 1 and
     * finishes, so screens that pass result 1 on, as onActivityResult does here, close too.
     * "Cancelar" has an empty listener and the screen stays.
     */
    @Override
    public void onBackPressed() {
        try {
            UtilsMobile.mostrarAlertaComDoisBotoes("Atenção",
                    "Deseja iniciar a abertura do começo?",
                    "Cancelar",
                    "Sim",
                    (dialog, which) -> {

                    },
                    (dialog, which) -> {
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
