/*
 * Shows a read-only summary of an assistance request built in an earlier step and passed in as the
 * serialized extra "assistenciaDTO", then sends it as a new service call once the user confirms.
 * Replies from RepositorioWebAssist arrive asynchronously through the event bus in the @Retorno
 * methods. A successful creation is logged with its protocol and shown in a popup whose Ok starts
 * a history query. A successful history reply is stored in the DTO and opens
 * HistoricoWebAssistActivity. Result code 1, set here or returned by the history screen, is passed
 * back to the caller by finishing, so the flow restarts from its beginning.
 */
package br.com.norvolin.modulowebassist.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlConsumo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.dto.ClasseAbrirAtendimentoWebAssistDTO;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.dto.ClasseEnderecoAuxDTO;
import br.com.norvolin.modulowebassist.dto.ClasseNovoAtendimentoWebAssistDTO;
import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoAssociadoEventoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.NovoAtendimentoEventoWebAssist;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so both bottom buttons share a single handler that tells them apart
 * by view id.
 */
public class ConfirmacaoWebAssistActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbarModal;
    private AppCompatTextView textoTituloActivity;

    private AppCompatTextView textoDadosSolicitante;
    private AppCompatTextView textoDadosVeiculoEnvolvido;
    private AppCompatTextView textoDadosEventoOcorrido;
    private AppCompatTextView textoDadosServicoEspecializado;
    private AppCompatTextView textoDadosOrigem;
    private AppCompatTextView textoDadosDestino;

    private AppCompatButton botaoConfirmarSolicitacao;
    private AppCompatButton botaoVoltar;
    private AppCompatImageView imagemIconeReviseSolicitacao;
    private AppCompatImageView imagemIconeSolicitante;
    private AppCompatImageView imagemIconeVeiculoEnvolvido;
    private AppCompatImageView imagemIconeEventoOcorrido;
    private AppCompatImageView imagemIconeServicoEspecializado;
    private AppCompatImageView imagemIconeOrigemDestino;
    private AppCompatTextView textoRevisaSolicitacao;
    /**
     * Created in configurarComponentesTela and used both to serialize the outgoing request and to
     * parse the "atendimento" and "atendimentos" nodes of the replies.
     */
    private Gson _gson;
    /**
     * Request data received from the previous screen; it also receives the history list before
     * being forwarded to the history screen.
     */
    private ClasseAssistenciaWebAssistDTO _classeAssistenciaWebAssistDTO;
    /**
     * Built with the assistance link taken from the DTO, so it can only exist after the extra has
     * been read; its calls answer through bus events instead of return values.
     */
    private RepositorioWebAssist _repositorioWebAssist;
    /**
     * Kept as a field, not a local, because the success handler serializes it again to write the
     * consumption log.
     */
    private ClasseAbrirAtendimentoWebAssistDTO abrirAtendimentoWebAssist;
    /**
     * Source of the logged user's CPF and name and of the association's module names.
     */
    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step sits inside this try, and failures are only printed, so a thrown
        // exception can leave the screen partly configured but still open.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_assistencia24h_webassist_confirmacao);

            final Window window = this.getWindow();
            //Alterando cor da barra de status
            window.setStatusBarColor(corPrimaria);


            // Must be created before configurarComponentesTela, which reads the association data
            // from it to build the title.
            this._globals = new Globals(this);
            capturarComponentesTela();
            configurarComponentesTela();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back, the toolbar arrow and the Voltar button all lead here; Cancelar does nothing,
            // while Sim returns result 1 and finishes, which callers treat as starting the request
            // over.
            UtilsMobile.mostrarAlertaComDoisBotoes(
                    "Atenção",
                    "Deseja iniciar a abertura do começo?",
                    "Cancelar",
                    "Sim",
                    (dialog, which) -> {
                    },
                    (dialog, which) -> {
                        this.setResult(1, new Intent());
                        finish();
                    },
                    ConfirmacaoWebAssistActivity.this
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering on start is what lets the @Retorno handlers receive repository replies.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop pairs with the registration in onStart.
        BusProvider.desRegistrar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only result 1 is forwarded, whatever the request code; for example, when the history
            // screen finishes with 1, this screen also returns 1 and closes, chaining back to the
            // start. Any other result leaves this screen open.
            if (resultCode == 1) {
                ConfirmacaoWebAssistActivity.this.setResult(1, new Intent());
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            // These lookups must run before configurarComponentesTela, which dereferences every
            // view found here.
            toolbarModal = findViewById(R.id.toolbar_modal);
            textoTituloActivity = findViewById(R.id.text_title_activity_modal);

            textoDadosSolicitante = findViewById(R.id.textoDadosSolicitante);
            textoDadosVeiculoEnvolvido = findViewById(R.id.textoDadosVeiculoEnvolvido);
            textoDadosEventoOcorrido = findViewById(R.id.textoDadosEventoOcorrido);
            textoDadosServicoEspecializado = findViewById(R.id.textoDadosServicoEspecializado);
            textoDadosOrigem = findViewById(R.id.textoDadosOrigem);
            textoDadosDestino = findViewById(R.id.textoDadosDestino);

            botaoConfirmarSolicitacao = findViewById(R.id.botaoConfirmarSolicitacao);
            botaoVoltar = findViewById(R.id.botaoVoltar);
            imagemIconeReviseSolicitacao = findViewById(R.id.imagemIconeReviseSolicitacao);
            imagemIconeSolicitante = findViewById(R.id.imagemIconeSolicitante);
            imagemIconeVeiculoEnvolvido = findViewById(R.id.imagemIconeVeiculoEnvolvido);
            imagemIconeEventoOcorrido = findViewById(R.id.imagemIconeEventoOcorrido);
            imagemIconeServicoEspecializado = findViewById(R.id.imagemIconeServicoEspecializado);
            imagemIconeOrigemDestino = findViewById(R.id.imagemIconeOrigemDestino);
            textoRevisaSolicitacao = findViewById(R.id.textoRevisaSolicitacao);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            setSupportActionBar(toolbarModal);
            toolbarModal.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            String nomeModulo = getString(R.string.titulo_activity_assistencia24h);
            // The title starts as the string resource and is replaced by the association's
            // assistance module description when that lookup succeeds; the finally block sets the
            // text in both cases.
            try {
                nomeModulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                this.textoTituloActivity.setText(nomeModulo);
            }

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbarModal.setNavigationOnClickListener(view -> onBackPressed());
            toolbarModal.setBackgroundColor(corPrimaria);

            botaoConfirmarSolicitacao.setOnClickListener(this);
            imagemIconeReviseSolicitacao.setColorFilter(corPrimaria);
            imagemIconeSolicitante.setColorFilter(corPrimaria);
            imagemIconeVeiculoEnvolvido.setColorFilter(corPrimaria);
            imagemIconeEventoOcorrido.setColorFilter(corPrimaria);
            imagemIconeServicoEspecializado.setColorFilter(corPrimaria);
            imagemIconeOrigemDestino.setColorFilter(corPrimaria);
            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other views that share the same background resource.
            botaoConfirmarSolicitacao.getBackground().mutate().setTint(corPrimaria);
            botaoVoltar.getBackground().mutate().setTint(corSecundaria);
            textoRevisaSolicitacao.setTextColor(corPrimaria);
            botaoVoltar.setOnClickListener(this);

            // The DTO is assigned only when the extra is present; everything below reads from it.
            if (getIntent().hasExtra("assistenciaDTO"))
                _classeAssistenciaWebAssistDTO = (ClasseAssistenciaWebAssistDTO) getIntent().getSerializableExtra("assistenciaDTO");

            _gson = new Gson();
            // The requester line below joins the requester name with only the first phone in the
            // list, as "name / phone".
            _repositorioWebAssist = new RepositorioWebAssist(this, _classeAssistenciaWebAssistDTO.getLinkAssistencia24Horas());

            // preenchendo os campos com os dados configurados anteriormente
            textoDadosSolicitante.setText(String.format("%s / %s", _classeAssistenciaWebAssistDTO.getSolicitante(),
                    _classeAssistenciaWebAssistDTO.getTelefones().get(0)));
            textoDadosVeiculoEnvolvido.setText(String.format("%s / %s", _classeAssistenciaWebAssistDTO.getPlaca(), _classeAssistenciaWebAssistDTO.getModelo()));
            textoDadosEventoOcorrido.setText(_classeAssistenciaWebAssistDTO.getEvento().getDescricao());
            textoDadosServicoEspecializado.setText(_classeAssistenciaWebAssistDTO.getServico().getDescricao());

            // Origin and destination are shown as preformatted strings, while the request sends
            // the address objects themselves.
            textoDadosOrigem.setText(_classeAssistenciaWebAssistDTO.getEnderecoOrigemFormatado());

            textoDadosDestino.setText(_classeAssistenciaWebAssistDTO.getEnderecoDestinoFormatado());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void enviarAssistencia24h() {
        try {
            // Builds the request body: chassi, phones and checklists come from the DTO, while the
            // document and requester name come from the logged user in Globals, not from the
            // requester shown on screen.
            abrirAtendimentoWebAssist = new ClasseAbrirAtendimentoWebAssistDTO();
            abrirAtendimentoWebAssist.setChassi(_classeAssistenciaWebAssistDTO.getChassi());
            abrirAtendimentoWebAssist.setDocumento(_globals.consultarDadosUsuario().getCpf());
            // Service and event ids are kept as strings in the DTO; a non-numeric id throws
            // NumberFormatException, which lands in the catch and shows the long toast.
            abrirAtendimentoWebAssist.setServico(Integer.parseInt(_classeAssistenciaWebAssistDTO.getServico().getId()));
            abrirAtendimentoWebAssist.setTipoEvento(Integer.parseInt(_classeAssistenciaWebAssistDTO.getEvento().getId()));
            abrirAtendimentoWebAssist.setObservacao("");
            abrirAtendimentoWebAssist.setSolicitante(_globals.consultarDadosUsuario().getNome());
            abrirAtendimentoWebAssist.setTelefones(_classeAssistenciaWebAssistDTO.getTelefones());
            abrirAtendimentoWebAssist.setChecklists(_classeAssistenciaWebAssistDTO.getChecklists());

            ClasseEnderecoAuxDTO enderecos = new ClasseEnderecoAuxDTO();
            enderecos.setOrigem(_classeAssistenciaWebAssistDTO.getEnderecoOrigem());
            enderecos.setDestino(_classeAssistenciaWebAssistDTO.getEnderecoDestino());

            abrirAtendimentoWebAssist.setEnderecos(enderecos);
            // Sends the WebAssist login, the password and the JSON body; the reply arrives later
            // as a NovoAtendimentoEventoWebAssist in retornoEnviarAssistencia.
            _repositorioWebAssist.novoAtendimentoComLogin(_classeAssistenciaWebAssistDTO.getLoginWebAssist(),
                    _classeAssistenciaWebAssistDTO.getSenhaWebAssist(),
                            _gson.toJson(abrirAtendimentoWebAssist));
            // The progress view is shown after the call is issued and is hidden at the start of
            // the matching handler.
            mostrarProgress(R.id.progressViewPadrao);
        } catch (Exception exception) {
            UtilsMobile.mostrarAlertaTemporario(Toast.LENGTH_LONG,
                    "Não foi possível enviar Assistência. Se o problema persistir, favor entrar em contato com a Associação.",
                    ConfirmacaoWebAssistActivity.this);
            exception.printStackTrace();
        }
    }

    /**
     * Success needs three things: no transport error in mensagemErro, codRetorno equal to 1, and
     * an empty "mensagemErro" in the JSON, as in
     * {"codRetorno":1,"mensagemErro":"","result":{"atendimento":{...}}}. A missing key throws and
     * ends in the generic alert.
     */
    @Retorno
    public void retornoEnviarAssistencia(NovoAtendimentoEventoWebAssist novoAtendimentoEventoWebAssist) {
        // Hiding the progress before the try means every path, including exceptions, clears the
        // spinner.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (novoAtendimentoEventoWebAssist.mensagemErro == null) {
                String msgErro = novoAtendimentoEventoWebAssist.retornoNovoAtendimento.get("mensagemErro").getAsString();
                int codRetorno = novoAtendimentoEventoWebAssist.retornoNovoAtendimento.get("codRetorno").getAsInt();
                if (codRetorno == 1 && msgErro.isEmpty()) {
                    JsonObject dados = novoAtendimentoEventoWebAssist.retornoNovoAtendimento.get("result").getAsJsonObject();
                    ClasseNovoAtendimentoWebAssistDTO novoAtendimentoWebAssistDTO = _gson.fromJson(dados.get("atendimento"), ClasseNovoAtendimentoWebAssistDTO.class);

                    // For example, protocol 123 with service message "A caminho" gives "Protocolo:
                    // 123\nMensagem: A caminho"; with no service message it gives "Protocolo:
                    // 123".
                    String msgProtocolo = "Protocolo: " + novoAtendimentoWebAssistDTO.getProtocolo();
                    // The service message line is added only when the text is non-empty. A null
                    // message is treated as empty.
                    if (novoAtendimentoWebAssistDTO.getMensagemAssistencia() != null
                            && !novoAtendimentoWebAssistDTO.getMensagemAssistencia().isEmpty())
                        msgProtocolo += "\nMensagem: " + novoAtendimentoWebAssistDTO.getMensagemAssistencia();

                    // salvando a resposta do post
                    ControladorLogs.Companion.inicializar(this);
                    // The logged payload is two JSON objects joined with no separator, the request
                    // followed by {"protocolo":"Protocolo: 123"}.
                    Map<String, String> hashMapResposta = new HashMap<>();
                    hashMapResposta.put("protocolo", msgProtocolo);
                    String payLoadWebAssist = String.format("%s%s", _gson.toJson(abrirAtendimentoWebAssist), _gson.toJson(hashMapResposta));
                    ControladorLogs.Companion.gravarConsumo(UrlConsumo.AssistenciaWebAssist, payLoadWebAssist);

                    // The popup cannot be dismissed except through Ok, and Ok is the only route
                    // from a created request to the history query.
                    AlertDialog.Builder popupSucesso = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                    popupSucesso.setMessage(String.format("Solicitação efetuada com sucesso. \n%s", msgProtocolo));
                    popupSucesso.setPositiveButton("Ok", (dialogInterface, i) -> consultarHistorico());
                    popupSucesso.setCancelable(false);
                    popupSucesso.show();
                } else {
                    // A refusal from the service is shown with its own message; the user stays on
                    // this screen and can confirm again.
                    UtilsMobile.mostrarAlertaComBotao("Oopss..", msgErro, null, this);
                }
            } else {
                // A transport-level failure reported by the repository event is shown as is.
                UtilsMobile.mostrarAlertaComBotao("Oopss..", novoAtendimentoEventoWebAssist.mensagemErro, null, this);
            }
        } catch (Exception exception) {
            UtilsMobile.mostrarAlertaComBotao("Oopss..", "Não foi possível solicitar a assistência. Tente novamente, se o erro persistir" +
                    "favor contactar a Associação!", null, this);
            exception.printStackTrace();
        }
    }

    /**
     * Reuses the DTO's WebAssist credentials and chassi together with the user's CPF; the reply
     * arrives as an AtendimentoAssociadoEventoWebAssist in retornoAtendimentoAssociado.
     */
    private void consultarHistorico() {
        try {
            HashMap<String, String> dadosRequest = new HashMap<>();
            dadosRequest.put("login", _classeAssistenciaWebAssistDTO.getLoginWebAssist());
            dadosRequest.put("senha", _classeAssistenciaWebAssistDTO.getSenhaWebAssist());
            dadosRequest.put("chassi", _classeAssistenciaWebAssistDTO.getChassi());
            dadosRequest.put("documento", _globals.consultarDadosUsuario().getCpf());
            _repositorioWebAssist.consultarAtendimentoAssociadoComLogin(dadosRequest);
            mostrarProgress(R.id.progressViewPadrao);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Uses the same success rule as retornoEnviarAssistencia; on success it opens the history
     * screen, and each failure popup's Ok calls onBackPressed, which asks once more before
     * finishing with result 1.
     */
    @Retorno

    public void retornoAtendimentoAssociado(AtendimentoAssociadoEventoWebAssist atendimentoAssociadoEventoWebAssist) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (atendimentoAssociadoEventoWebAssist.mensagemErro == null) {
                String msgErro = atendimentoAssociadoEventoWebAssist.retornoAtendimentoAssociado.get("mensagemErro").getAsString();
                int codRetorno = atendimentoAssociadoEventoWebAssist.retornoAtendimentoAssociado.get("codRetorno").getAsInt();

                if (codRetorno == 1 && msgErro.equals("")) {

                    JsonObject dados = atendimentoAssociadoEventoWebAssist.retornoAtendimentoAssociado.get("result").getAsJsonObject();
                    // Arrays.asList returns a fixed-size list backed by the parsed array, so code
                    // receiving it cannot add or remove entries.
                    List<ClasseHistoricoWebAssist> listaHistoricoWebAssist = Arrays.asList(_gson.fromJson(dados.get("atendimentos"), ClasseHistoricoWebAssist[].class));
                    // The list travels inside the DTO, which is the only extra the history screen
                    // receives.
                    _classeAssistenciaWebAssistDTO.setListaHistoricoAtendimento(listaHistoricoWebAssist);
                    abrirEtapaHistorico();
                } else {
                    AlertDialog.Builder popupErro = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                    popupErro.setTitle("Oopss..").setMessage(msgErro).setPositiveButton("Ok", (dialogInterface, i) -> onBackPressed()).setCancelable(false).show();
                }
            } else {
                AlertDialog.Builder popupErro = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                popupErro.setTitle("Oopss..").setMessage(atendimentoAssociadoEventoWebAssist.mensagemErro).setPositiveButton("Ok", (dialogInterface, i) -> onBackPressed()).setCancelable(false).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            AlertDialog.Builder popupErro = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            popupErro.setTitle("Oopss..").setMessage("Não foi possivel identificar um histórico para este veiculo!").setPositiveButton("Ok", (dialogInterface, i) -> onBackPressed()).setCancelable(false).show();
        }
    }

    /**
     * Request code 1 is not checked on return; onActivityResult reacts to the result code alone.
     */
    private void abrirEtapaHistorico() {
        try {
            Intent abrirEtapaHistorico = new Intent(this, HistoricoWebAssistActivity.class);
            abrirEtapaHistorico.putExtra("assistenciaDTO", _classeAssistenciaWebAssistDTO);
            startActivityForResult(abrirEtapaHistorico, 1);
            // Replaces the default transition with a slide-up animation while this screen stays
            // still.
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override


    public void onClick(View view) {
        try {
            int id = view.getId();

            // Confirming also goes through a dialog, and only its Confirmar button sends the
            // request.
            if (id == botaoConfirmarSolicitacao.getId()) {
                UtilsMobile.mostrarAlertaComDoisBotoes(
                        "Atenção",
                        "Deseja confirmar sua solicitação?",
                        "Cancelar",
                        "Confirmar",
                        (dialog, which) -> {
                        },
                        (dialog, which) -> enviarAssistencia24h(),
                        ConfirmacaoWebAssistActivity.this
                );
            } else if (id == botaoVoltar.getId()) {
                onBackPressed();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
