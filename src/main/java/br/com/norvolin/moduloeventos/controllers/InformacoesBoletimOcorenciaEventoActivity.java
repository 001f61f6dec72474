/*
 * Drives the last registration step as a chain of asynchronous answers. onCreate reads the event
 * DTO and the flow's shared EstruturaAuxiliarEvento from the intent and keeps the next button off
 * until the description has text; the button then fills the DTO and sends it through
 * RepositorioEventos. retornoCadastrarEvento handles the repository's answer and, on success, asks
 * for the vehicle's events. retornoConsultaListaEventosVeiculo then picks out the new event's
 * protocol and shows it in an AlertDialogPadraoEvento. That dialog's Continuar button opens the
 * attachment options, and a result of 1 from there finishes this screen as well.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.databinding.ActivityInformacoesBoletimEventoBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseListarHistoricoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseRetornoCadastro;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoHistorico;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;

import com.google.gson.Gson;

import java.util.Arrays;

/**
 * Last step of event registration when the reason requires the police report (BO): takes its
 * description and complement, registers the event and shows its protocol.
 */
public class InformacoesBoletimOcorenciaEventoActivity extends BaseActivity implements View.OnClickListener, ListenerAlertaSucessoFechado {

    private ActivityInformacoesBoletimEventoBinding binding;
    private Globals globals;
    private Gson gson;
    private RepositorioEventos repositorioEventos;
    /**
     * The registration flow's shared state: this screen adds the new event's id, the vehicle's
     * event list and the current protocol, then passes it on to the attachment screen.
     */
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    /**
     * Arrives already filled by the earlier steps; this screen only adds the dates, times, report
     * text, association code and session before sending it.
     */
    private ClasseCadastrarEventoDTO classeCadastrarEventoDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityInformacoesBoletimEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            globals = new Globals(this);
            gson = new Gson();
            repositorioEventos = new RepositorioEventos(this);
            estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
            classeCadastrarEventoDTO = (ClasseCadastrarEventoDTO) getIntent().getSerializableExtra("classeCadastrarEventoDTO");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView titulo = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);
            titulo.setText("Boletim de ocorrência");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            binding.botaoProximoBoletimEvento.setOnClickListener(this);
            // Starts disabled because the description starts empty; the watcher below turns the
            // button on and off as the text changes.
            mudarEstadoBotaoProximo(false);
            // The report's description is required; the complement may stay empty.
            binding.editDescricaoBoletimEvento.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is trimmed first, so a description of only spaces keeps the button
                    // disabled.
                    mudarEstadoBotaoProximo(!TextUtils.isEmpty(s.toString().trim()));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so this screen is on BusProvider only between
        // onStart and onStop; the @Retorno methods below are its handlers for the repository's
        // events.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    /** Result 1 from the attachment screen closes this screen too, unwinding the flow. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts and only result 1 is acted on; passing 1 back up lets the screen
        // before this one close the same way. A plain back press from the attachment screen leaves
        // this one open.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    private void mudarEstadoBotaoProximo(boolean habilitado) {
        // mutate() keeps the tint on this button's own background; grey marks the disabled state.
        binding.botaoProximoBoletimEvento.getBackground().mutate().setTint(habilitado ? corPrimaria : getColor(R.color.cor_cinza_baixo));
        binding.botaoProximoBoletimEvento.setEnabled(habilitado);
    }

    private void cadastrarEvento() {
        try {
            // The formats give a date written as year-month-day with dashes and a time as
            // hours:minutes:seconds; each is read once and used for both the registration and the
            // communication fields, so the two match exactly.
            String dataAtualFormatada = UtilsMobile.obterDataAtualFormatada("yyyy-MM-dd");
            String horaAtualFormatada = UtilsMobile.obterHoraAtualFormatada("HH:mm:ss");

            classeCadastrarEventoDTO.getEvento().setData_cadastro(dataAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setData_comunicado_evento(dataAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_cadastro(horaAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_comunicado_evento(horaAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setDescricao_bo(binding.editDescricaoBoletimEvento.getText().toString().trim());
            // Both texts are trimmed; the complement may be an empty string, since only the
            // description gates the button.
            classeCadastrarEventoDTO.getEvento().setComplemento(binding.editComplementoBoletimEvento.getText().toString().trim());
            classeCadastrarEventoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeCadastrarEventoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            // Shown just before the request; it is hidden in retornoCadastrarEvento, or in the
            // catch below if building the request fails.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.cadastrarEvento(gson.toJson(classeCadastrarEventoDTO));
        } catch (Exception ex) {
            esconderProgress(R.id.progressViewPadrao);
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoCadastrarEvento(CadastrarEvento cadastrarEvento) {
        // Hidden first so that every branch, errors included, leaves no spinner behind; a success
        // shows it again for the second request.
        esconderProgress(R.id.progressViewPadrao);
        try {
            // A non-null mensagemErro means the request itself failed; otherwise the JSON's
            // Sucesso flag decides, with RetornoErro holding the server's message. A missing key
            // throws and falls to the generic alert in the catch.
            if (cadastrarEvento.mensagemErro == null) {
                if (cadastrarEvento.retornoCadastro.get("Sucesso").getAsBoolean()) {
                    ClasseRetornoCadastro retornoCadastro = gson.fromJson(cadastrarEvento.retornoCadastro.get("RetornoCadastro"), ClasseRetornoCadastro.class);
                    // Kept so that the event list fetched next can be searched for this id.
                    estruturaAuxiliarEvento.setId_evento(retornoCadastro.getId());
                    // The protocol is not in the registration's answer: the vehicle's events give it.
                    ClasseListarHistoricoDTO classeListarHistoricoDTO = new ClasseListarHistoricoDTO();
                    classeListarHistoricoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
                    // The vehicle id is held as a string and parsed here; a non-numeric value
                    // throws and reaches the catch, which shows the registration failure message.
                    classeListarHistoricoDTO.setId_Veiculo(Integer.parseInt(estruturaAuxiliarEvento.getVeiculoSelecionado().getId_Veiculo()));
                    classeListarHistoricoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
                    mostrarProgress(R.id.progressViewPadrao);
                    repositorioEventos.consultarListaEventoPorIdVeiculo(gson.toJson(classeListarHistoricoDTO));
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", cadastrarEvento.retornoCadastro.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", cadastrarEvento.mensagemErro, null, this);
            }
        } catch (Exception ex) {
            // Hidden again because the second request may already have shown it.
            esconderProgress(R.id.progressViewPadrao);
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível cadastrar o evento", null, this);
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoConsultaListaEventosVeiculo(ListarEventos listarEventos) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (listarEventos.mensagemErro == null) {
                if (listarEventos.retornoListaEventos.get("Sucesso").getAsBoolean()) {
                    // Replaces the event list in the shared state with the one just received.
                    estruturaAuxiliarEvento.setListaProtocolos(Arrays.asList(gson.fromJson(listarEventos.retornoListaEventos.get("RetornoLista"), ClasseEventoHistorico[].class)));
                    for (ClasseEventoHistorico classeEventoHistorico : estruturaAuxiliarEvento.getListaProtocolos()) {
                        // The first event whose id equals the stored id sets protocoloAtual; if
                        // none matches, protocoloAtual keeps its earlier value and the dialog
                        // shows that value.
                        if (classeEventoHistorico.getId().equals(estruturaAuxiliarEvento.getId_evento())) {
                            estruturaAuxiliarEvento.setProtocoloAtual(classeEventoHistorico.getProtocolo());
                            break;
                        }
                    }
                    // This screen is the dialog's listener, so its Continuar button leads to
                    // botaoContinuarPressionado.
                    new AlertDialogPadraoEvento(this, R.style.AlertAcessoGpsLocalizacao,
                            String.format("Seu protocolo é %s", estruturaAuxiliarEvento.getProtocoloAtual()),
                            getResources().getString(R.string.descricao_evento_registrado), "Continuar", this).show();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", listarEventos.retornoListaEventos.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", listarEventos.mensagemErro, null, this);
            }
        } catch (Exception ex) {
            // There is no esconderProgress here because the spinner was already hidden at the top
            // of this method.
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível obter os dados do evento", null, this);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered with this listener, and it starts the registration.
        if (v.getId() == binding.botaoProximoBoletimEvento.getId()) {
            cadastrarEvento();
        }
    }

    @Override
    public void botaoContinuarPressionado() {
        Intent intent = new Intent(this, OpcoesAnexarImagemDocumentoEventoActivity.class);
        intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
        // Request code 1 is not checked on return; onActivityResult reacts to result code 1 alone.
        startActivityForResult(intent, 1);
    }
}
