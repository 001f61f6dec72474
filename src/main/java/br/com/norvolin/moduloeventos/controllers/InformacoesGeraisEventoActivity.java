/*
 * Collects the general data of a vehicle event: reason, date, time and the user's involvement,
 * plus the user's identity and the vehicle plate. Both the DTO and the auxiliary structure arrive
 * as intent extras, are filled here and are passed on to DescricaoEventoActivity. onCreate sends a
 * parameter sync request, and retornoSincronismoDeDados turns the response into the reason and
 * involvement lists shown in bottom-sheet modals. Taps in those modals come back through the two
 * selection callbacks, and confirming copies the choice into the form. Each change re-runs
 * validarCamposFormulario, which enables Next only when all four fields have text.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterModalCausadorEvento;
import br.com.norvolin.moduloeventos.adapters.AdapterModalMotivosEvento;
import br.com.norvolin.moduloeventos.adapters.ListenerEventoCausadorSelecionado;
import br.com.norvolin.moduloeventos.adapters.ListenerMotivoEventoSelecionado;
import br.com.norvolin.moduloeventos.databinding.ActivityInformacoesGeraisEventoBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoCausador;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoChecklist;
import br.com.norvolin.moduloeventos.objetodominio.ClasseMotivoEvento;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaDadosRequisicaoSincronismoEventos;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.SincronizacaoEvento;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for all five form views and as the selection listener that both modal
 * adapters call back into.
 */
public class InformacoesGeraisEventoActivity extends BaseActivity implements View.OnClickListener, ListenerMotivoEventoSelecionado,
        ListenerEventoCausadorSelecionado {

    /**
     * Inflated in onCreate; every form field, icon and the Next button are reached through it.
     */
    private ActivityInformacoesGeraisEventoBinding binding;
    /**
     * Sends the parameter sync request whose response is handled in retornoSincronismoDeDados.
     */
    private RepositorioEventos repositorioEventos;
    /**
     * Source of the logged-in user's data, association code and app session, used by the sync
     * request and by the DTO fill.
     */
    private Globals globals;
    /**
     * Starts as an empty instance and is replaced by the intent extra when both extras are
     * present; its selected vehicle supplies plate and model, and it receives the document
     * checklist from the sync.
     */
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    /**
     * Set only by a successful sync; until then it is null and is handed as is to the modal
     * adapter.
     */
    private List<ClasseMotivoEvento> listaMotivosEvento;
    private List<ClasseEventoCausador> listaEventoCausador;
    /**
     * Set only from the intent extra; this screen writes the event fields into it and sends it on
     * to the next screen.
     */
    private ClasseCadastrarEventoDTO classeCadastrarEventoDTO;
    private Gson gson;
    /**
     * Descriptions of the last tapped items, copied into the form fields only when the matching
     * modal is confirmed.
     */
    private String motivoSelecionado, envolvimentoSelecionado;
    private ClasseMotivoEvento motivoEventoPendente;
    /**
     * Fixed values written to the event item each time Next is pressed.
     */
    private static final String EVENTO_TIPO_PADRAO_VEICULO = "V", TIPO_PARTICIPACAO_PADRAO_VEICULO = "V", CAMBIO_PADRAO_NAO_INFORMADO = "0";
    /**
     * Records which modal was opened last, so the confirm listener knows which field to update.
     */
    private TipoDeDadosEvento tipoDadosEvento;
    /**
     * Confirm button of the most recently opened modal; the selection callbacks enable it, so it
     * must be assigned before any adapter can call back.
     */
    private AppCompatButton botaoConfirmarModalMotivos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityInformacoesGeraisEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            getWindow().setStatusBarColor(BaseActivity.corPrimaria);

            //inicializando instancias
            estruturaAuxiliarEvento = new EstruturaAuxiliarEvento();
            gson = new Gson();
            globals = new Globals(InformacoesGeraisEventoActivity.this);
            repositorioEventos = new RepositorioEventos(InformacoesGeraisEventoActivity.this);

            // Both extras must be present; with only one, neither is read, the DTO stays null and
            // the auxiliary structure stays empty.
            if (getIntent().hasExtra("estruturaAuxiliarEvento") && getIntent().hasExtra("classeCadastrarEventoDTO")) {
                estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
                classeCadastrarEventoDTO = (ClasseCadastrarEventoDTO) getIntent().getSerializableExtra("classeCadastrarEventoDTO");
            }

            // Runs after the extras are read because it takes the vehicle's plate and model from
            // the structure.
            configurarLayout();
            // Shows the progress view and sends the request; the progress is hidden in
            // retornoSincronismoDeDados, or here if building the request throws.
            sincronizarParametrosEvento();
            // Fills the requester's identity into the DTO right away, without waiting for the sync
            // result.
            configurarParametrosHistoricoPainel();

        } catch (Exception e) {
            // Any failure is only logged, so the screen can stay partly set up.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registration lasts while the activity is started; onStop undoes it.
            BusProvider.registrar(InformacoesGeraisEventoActivity.this);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Result code 1 from the next screen is passed back up with the same code and this
            // screen closes, so the flow unwinds step by step; requestCode is not checked, and any
            // other code leaves this screen open.
            if (resultCode == 1) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);

            textoTitulo.setText("Evento");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(BaseActivity.corPrimaria);
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            // The toolbar arrow behaves like the system back key.
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(BaseActivity.corPrimaria);
            binding.textoInformacoesGeraisEvento.setTextColor(BaseActivity.corPrimaria);
            binding.imagemIconeCalendarioEvento.setColorFilter(BaseActivity.corPrimaria);
            // Needs a selected vehicle in the structure; without one the exception is only logged
            // and the listeners below are never set.
            binding.textoPlacaEvento.setText(estruturaAuxiliarEvento.getVeiculoSelecionado().getPlaca());
            binding.textoModeloEvento.setText(estruturaAuxiliarEvento.getVeiculoSelecionado().getModelo());

            // One listener, this activity, serves all five views; onClick tells them apart by id.
            binding.textoSelecioneMotivo.setOnClickListener(this);
            binding.textoDataOcorrido.setOnClickListener(this);
            binding.textoHora.setOnClickListener(this);
            binding.textoEnvolvimentoEvento.setOnClickListener(this);
            binding.botaoProximoDadosEvento.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sincronizarParametrosEvento() {
        try {
            mostrarProgress(R.id.progressViewPadrao);

            // The request body is the Gson JSON form of the association code and session.
            EstruturaDadosRequisicaoSincronismoEventos estruturaDadosRequisicaoSincronismoEventos = new EstruturaDadosRequisicaoSincronismoEventos();
            estruturaDadosRequisicaoSincronismoEventos.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            estruturaDadosRequisicaoSincronismoEventos.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());
            repositorioEventos.sincronizarParametrosEvento(gson.toJson(estruturaDadosRequisicaoSincronismoEventos));

        } catch (Exception e) {
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    /**
     * Handles the sync response: a non-null mensagemErro shows a toast; otherwise the body's
     * "Sucesso" flag chooses between parsing the three lists and showing the server's
     * "RetornoErro" text in an alert.
     */
    @Retorno
    public void retornoSincronismoDeDados(SincronizacaoEvento sincronizacaoEvento) {
        // Hidden before any check, so the progress view goes away on success, error and exception
        // alike.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (sincronizacaoEvento.mensagemErro == null) {
                if (sincronizacaoEvento.retornoMotivoEvento.get("Sucesso").getAsBoolean()) {
                    // Each key holds a JSON array parsed into the matching type; Arrays.asList
                    // wraps it in a fixed-size list.
                    listaMotivosEvento = Arrays.asList(gson.fromJson(sincronizacaoEvento.retornoMotivoEvento.get("ListaMotivosEvento"), ClasseMotivoEvento[].class));
                    listaEventoCausador = Arrays.asList(gson.fromJson(sincronizacaoEvento.retornoMotivoEvento.get("ListaEventoCausador"), ClasseEventoCausador[].class));
                    List<ClasseEventoChecklist> listaDocumentos = Arrays.asList(gson.fromJson(sincronizacaoEvento.retornoMotivoEvento.get("ListaEventoChecklistDocumentos"), ClasseEventoChecklist[].class));
                    // Only the documents leave this screen, through the auxiliary structure; the
                    // other two lists feed the modals.
                    estruturaAuxiliarEvento.setListaDocumentos(listaDocumentos);
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", sincronizacaoEvento.retornoMotivoEvento.get("RetornoErro").getAsString(),null, InformacoesGeraisEventoActivity.this);
                }
            } else {
                Toast.makeText(this, sincronizacaoEvento.mensagemErro, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception while reading the body, such as a missing key, ends in this generic
            // alert; lists parsed before the failure keep their new values.
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível obter os parâmetros do evento", null, InformacoesGeraisEventoActivity.this);
            e.printStackTrace();
        }
    }

    /**
     * Builds a new bottom sheet on each call, filling one shared layout with either the reason
     * list or the involvement list, each with its own title and adapter.
     */
    private void abrirModalDadosEvento(TipoDeDadosEvento tipoDeDadosEvento) {
        try {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(InformacoesGeraisEventoActivity.this, R.style.BottomSheetDialogTheme);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.modal_itens_bullet, null);

            AppCompatTextView textoTitulo = view.findViewById(R.id.textoTituloPerguntaModalEvento);
            AppCompatButton botaoFecharModal = view.findViewById(R.id.botaoFecharModal);
            // Kept in a field because the adapters' selection callbacks enable it later.
            botaoConfirmarModalMotivos = view.findViewById(R.id.botaoConfirmarModal);
            RecyclerView listaItensModal = view.findViewById(R.id.listaItensModal);

            // Starts disabled, so confirm can only run after a selection callback fires for this
            // modal.
            botaoConfirmarModalMotivos.setEnabled(false); //usuario apenas pode prosseguir apos escolher um item

            switch (tipoDeDadosEvento) {
                case EVENTO_MOTIVO: {
                    textoTitulo.setText("Informe o motivo da ocorrência");
                    AdapterModalMotivosEvento adapterModalMotivosEvento = new AdapterModalMotivosEvento(InformacoesGeraisEventoActivity.this, listaMotivosEvento, InformacoesGeraisEventoActivity.this);
                    listaItensModal.setLayoutManager(new LinearLayoutManager(InformacoesGeraisEventoActivity.this));
                    listaItensModal.setAdapter(adapterModalMotivosEvento);
                    // Read when confirm is pressed; opening the other modal later overwrites it.
                    tipoDadosEvento = TipoDeDadosEvento.EVENTO_MOTIVO;
                    break;
                }
                case EVENTO_CAUSADOR: {
                    textoTitulo.setText("Qual o seu envolvimento no evento?");
                    AdapterModalCausadorEvento adapterModalCausadorEvento = new AdapterModalCausadorEvento(InformacoesGeraisEventoActivity.this, listaEventoCausador, InformacoesGeraisEventoActivity.this);
                    listaItensModal.setLayoutManager(new LinearLayoutManager(InformacoesGeraisEventoActivity.this));
                    listaItensModal.setAdapter(adapterModalCausadorEvento);
                    tipoDadosEvento = TipoDeDadosEvento.EVENTO_CAUSADOR;
                    break;
                }
            }

            //click listeners
            botaoFecharModal.setOnClickListener(view1 -> bottomSheetDialog.dismiss());

            botaoConfirmarModalMotivos.setOnClickListener(view12 -> {
                try {
                    if (tipoDadosEvento == TipoDeDadosEvento.EVENTO_MOTIVO) {
                        // The selection is copied to the visible field and to the DTO only on
                        // confirm.
                        classeCadastrarEventoDTO.getEvento().setId_eventomotivo(String.valueOf(motivoEventoPendente.getId()));
                        classeCadastrarEventoDTO.getEvento().setDesc_motivo(String.valueOf(motivoEventoPendente.getDescricao()));
                        binding.textoSelecioneMotivo.setText(motivoSelecionado);
                        binding.textoSelecioneMotivo.setTextColor(getColor(R.color.cor_escuro_forte));
                        binding.iconeMotivoEvento.setColorFilter(BaseActivity.corPrimaria);
                        binding.iconeCheckMotivo.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));
                    } else {
                        // Any type other than EVENTO_MOTIVO lands here, so this branch serves the
                        // involvement modal.
                        binding.textoEnvolvimentoEvento.setText(envolvimentoSelecionado);
                        binding.textoEnvolvimentoEvento.setTextColor(getColor(R.color.cor_escuro_forte));
                        binding.iconeEnvolvimentoEvento.setColorFilter(BaseActivity.corPrimaria);
                        binding.iconeCheckEnvolvimento.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));
                    }

                    bottomSheetDialog.dismiss();
                    // Runs after the field text changes so the Next button reflects the new state.
                    validarCamposFormulario();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Once shown, the sheet is set to expanded and its peek height to its own full height,
            // so it opens completely instead of half way.
            bottomSheetDialog.setOnShowListener(dialogInterface -> {
                try {
                    BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                    FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetBehavior.setPeekHeight(bottomSheet.getHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Content is set before show, so the height read in the show listener includes the
            // list.
            bottomSheetDialog.setContentView(view);
            bottomSheetDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a time picker at the current time and, on confirm, writes the chosen time as "HH:mm"
     * to the screen and the DTO, then re-validates the form.
     */
    private void abrirModalRelogio() {
        try {
            Calendar calendario = Calendar.getInstance();

            // The last argument false selects the 12-hour view, but the callback always receives
            // the hour as 0 to 23.
            TimePickerDialog timePickerDialog = new TimePickerDialog(InformacoesGeraisEventoActivity.this, (timePicker, horaDoDia, minutos) -> {
                try {
                    // Single-digit values get a leading zero: hour 9 and minute 5 give "09:05",
                    // hour 14 and minute 30 give "14:30".
                    String hora = String.valueOf(horaDoDia).length() > 1 ? String.valueOf(horaDoDia) : String.format(Locale.getDefault(), "0%d", horaDoDia);
                    String minuto = String.valueOf(minutos).length() > 1 ? String.valueOf(minutos) : String.format(Locale.getDefault(), "0%d", minutos);
                    String horaEvento = hora + ":" + minuto;

                    binding.textoHora.setText(horaEvento);
                    binding.textoHora.setTextColor(getColor(R.color.cor_escuro_forte));
                    binding.iconeHoraEvento.setColorFilter(BaseActivity.corPrimaria);
                    binding.iconeCheckHora.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo, getTheme()));

                    // The same string goes to the DTO and to the screen.
                    classeCadastrarEventoDTO.getEvento().setHora_evento(horaEvento);
                    validarCamposFormulario();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, calendario.get(Calendar.HOUR_OF_DAY), calendario.get(Calendar.MINUTE),false);
            timePickerDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker at today and, on confirm, stores the date in the DTO as year-month-day
     * and shows it as day/month/year, then re-validates the form.
     */
    private void abrirModalCalendario() {
        try {
            Calendar calendario = Calendar.getInstance();
            int anoAtual = calendario.get(Calendar.YEAR);
            int mesAtual = calendario.get(Calendar.MONTH);
            int diaAtual = calendario.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(InformacoesGeraisEventoActivity.this,
                    (datePicker, ano, mes, dia) -> {
                        try {
                            // Updates only this local calendar, created for this dialog.
                            calendario.set(ano, mes, dia);

                            String dia_exibicao = String.valueOf(dia).length() > 1 ? String.valueOf(dia) : String.format(Locale.getDefault(), "0%d", dia);
                            mes += 1; //pois 0 equivale ao mes de janeiro, 1 equivale a fevereiro e assim sucessivamente
                            String mes_exibicao = String.valueOf(mes).length() > 1 ? String.valueOf(mes) : String.format(Locale.getDefault(), "0%d", mes);
                            // Example: day 7 and month index 2 become "07" and "03", shown as
                            // 07/03/<year> and stored as <year>-03-07.
                            String data_evento_exibicao = String.format(Locale.getDefault(), "%s/%s/%d", dia_exibicao, mes_exibicao, ano);

                            //data enviada no formato ano-mes-dia
                            String dataEvento = String.format(Locale.getDefault(), "%d-%s-%s", ano, mes_exibicao, dia_exibicao);
                            classeCadastrarEventoDTO.getEvento().setData_evento(dataEvento);
                            binding.textoDataOcorrido.setText(data_evento_exibicao);

                            if (!binding.textoDataOcorrido.getText().equals("")) {
                                binding.textoDataOcorrido.setTextColor(getColor(R.color.cor_escuro_forte));
                                binding.iconeDataEvento.setColorFilter(BaseActivity.corPrimaria);
                                binding.iconeCheckData.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo, getTheme()));
                            }

                            validarCamposFormulario();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, anoAtual, mesAtual, diaAtual);
            // Upper bound is the current moment, so future dates cannot be picked; no lower bound
            // is set.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
            datePickerDialog.getDatePicker();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the logged-in user's CPF, name, email, masked phone and associate id, plus the
     * vehicle plate, into the DTO's event.
     */
    private void configurarParametrosHistoricoPainel() {
        try {
            String ddd_celular = globals.consultarDadosUsuario().getDdd_celular();
            String telefone_celular = globals.consultarDadosUsuario().getTelefone_celular();

            String telefone;

            // The mobile pair is used only when both DDD and number are non-empty; otherwise the
            // other DDD and phone are joined and masked instead.
            if (!TextUtils.isEmpty(ddd_celular) && !TextUtils.isEmpty(telefone_celular)) {
                telefone = UtilsMobile.mascaraTelefoneBR(String.format("%s%s", ddd_celular, telefone_celular));
            } else {
                telefone = UtilsMobile.mascaraTelefoneBR(String.format("%s%s", globals.consultarDadosUsuario().getDdd(), globals.consultarDadosUsuario().getTelefone()));
            }

            classeCadastrarEventoDTO.getEvento().setCpf(globals.consultarDadosUsuario().getCpf());
            classeCadastrarEventoDTO.getEvento().setPlaca(estruturaAuxiliarEvento.getVeiculoSelecionado().getPlaca());
            classeCadastrarEventoDTO.getEvento().setNome(globals.consultarDadosUsuario().getNome());
            classeCadastrarEventoDTO.getEvento().setEmail(globals.consultarDadosUsuario().getEmail());
            classeCadastrarEventoDTO.getEvento().setTelefone(telefone);
            // parseInt throws on a non-numeric id; the exception is only logged and the fields
            // already set above stay in the DTO.
            classeCadastrarEventoDTO.getEvento().setId_associado(Integer.parseInt(globals.consultarDadosUsuario().getId_associado()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables Next only when reason, date, time and involvement all have text, and tints it with
     * the primary color or grey to match.
     */
    private void validarCamposFormulario() {
        try {
            boolean camposValidos = !TextUtils.isEmpty(binding.textoSelecioneMotivo.getText())
                    && !TextUtils.isEmpty(binding.textoDataOcorrido.getText())
                    && !TextUtils.isEmpty(binding.textoHora.getText())
                    && !TextUtils.isEmpty(binding.textoEnvolvimentoEvento.getText());

            binding.botaoProximoDadosEvento.setEnabled(camposValidos);
            // mutate() gives the button its own drawable, so the tint does not reach other views
            // sharing the same one.
            binding.botaoProximoDadosEvento.getBackground().mutate().setTint(camposValidos ? corPrimaria : getColor(R.color.cor_cinza_baixo));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the auxiliary structure and the DTO on as extras; the result is read by
     * onActivityResult.
     */
    private void abrirTelaDescricaoEvento() {
        try {
            Intent intent = new Intent(InformacoesGeraisEventoActivity.this, DescricaoEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);
            // Request code 1; the reply is handled in onActivityResult, which checks only the
            // result code.
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region Listeners

    @Override
    public void onClick(View view) {
        try {
            // Views are matched by id against the binding, in the order listed; an id with no
            // match does nothing.
            int idViewClicada = view.getId();

            if (idViewClicada == binding.textoSelecioneMotivo.getId()) {
                abrirModalDadosEvento(TipoDeDadosEvento.EVENTO_MOTIVO);
            } else if (idViewClicada == binding.textoDataOcorrido.getId()) {
                abrirModalCalendario();
            } else if (idViewClicada == binding.textoHora.getId()) {
                abrirModalRelogio();
            } else if (idViewClicada == binding.textoEnvolvimentoEvento.getId()) {
                abrirModalDadosEvento(TipoDeDadosEvento.EVENTO_CAUSADOR);
            } else if (idViewClicada == binding.botaoProximoDadosEvento.getId()) {
                // Writes the three fixed defaults to the event item each time, before moving on to
                // the next screen.
                classeCadastrarEventoDTO.getEventoItem().setCambio(CAMBIO_PADRAO_NAO_INFORMADO);
                classeCadastrarEventoDTO.getEventoItem().setTipo_participacao(TIPO_PARTICIPACAO_PADRAO_VEICULO);
                classeCadastrarEventoDTO.getEventoItem().setEvento_tipo(EVENTO_TIPO_PADRAO_VEICULO);
                abrirTelaDescricaoEvento();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void motivoEventoSelecionado(ClasseMotivoEvento classeMotivoEvento) {
        try {
            // Called by the reason adapter on each tap; a later tap replaces the earlier one
            // before confirm.
            motivoSelecionado = classeMotivoEvento.getDescricao();
            // The tapped reason is kept aside and written to the DTO only when the modal is
            // confirmed.
            motivoEventoPendente = classeMotivoEvento;
            // Enables the confirm button of the modal opened last and gives it the primary color.
            botaoConfirmarModalMotivos.setEnabled(true);
            botaoConfirmarModalMotivos.setTextColor(BaseActivity.corPrimaria);
            validarCamposFormulario();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void eventoCausadorSelecionado(ClasseEventoCausador classeEventoCausador) {
        try {
            envolvimentoSelecionado = classeEventoCausador.getDescricao();
            // Unlike the reason, the involvement id goes into the DTO at tap time; only the
            // visible text waits for confirm.
            classeCadastrarEventoDTO.getEvento().setId_eventocausador(String.valueOf(classeEventoCausador.getId()));
            // Same enabling as for the reason modal, on the button stored when the sheet was
            // built.
            botaoConfirmarModalMotivos.setEnabled(true);
            botaoConfirmarModalMotivos.setTextColor(BaseActivity.corPrimaria);
            validarCamposFormulario();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
}
