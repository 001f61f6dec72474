/*
 * Collects where an event happened, either from the device's approximate position or from text the
 * user types and resolves with the platform Geocoder. It writes the chosen address parts into the
 * event DTO received from the previous screen. The Next button sends the flow to the checklist
 * screen, the police report screen, or a direct registration. A direct registration makes two
 * repository requests in order: create the event, then list the vehicle's events to find the new
 * event's protocol. The results arrive in the @Retorno methods, which show a success dialog that
 * leads on to the attachment screen. Every child screen is opened with request code 1, and a child
 * result code of 1 closes this screen with the same code.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseEndereco;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterListaEnderecosEvento;
import br.com.norvolin.moduloeventos.adapters.ListenerEnderecoSelecionado;
import br.com.norvolin.moduloeventos.databinding.ActivityLocalizacaoEventoBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarDocumento;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseListarHistoricoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseRetornoCadastro;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDocumentoEventos;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoHistorico;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Holds the screen state shared across callbacks: the Geocoder candidates, the two search gates,
 * and the event objects that move through the flow.
 */
public class LocalizacaoEventoActivity extends BaseActivity implements View.OnClickListener, ListenerEnderecoSelecionado, Localizacao.LocalizacaoListener, View.OnTouchListener, ListenerAlertaSucessoFechado {
    private ActivityLocalizacaoEventoBinding binding;
    private AppCompatTextView txtTituloActivity;
    private Toolbar toolbar;
    /**
     * Compared against the request code in onRequestPermissionsResult; only a matching answer
     * restarts location.
     */
    private static final int REQUEST_CODE_LOCALIZACAO = 3;
    /**
     * Backs the suggestion adapter; it is replaced by each non-empty Geocoder result and reset to
     * an empty list once a suggestion is chosen.
     */
    private List<Address> listaEnderecosResultadoBuscaGeocoder;
    private AdapterListaEnderecosEvento adapterListaEnderecosEvento;
    private Localizacao localizacao;
    /**
     * Debounce gate for typed searches: false while a search timer is pending, so extra keystrokes
     * inside that window start no second timer.
     */
    private boolean isBuscaPermitida = true;
    /**
     * Starts empty, is replaced by the intent extra, and later receives the new event id and
     * protocol before it is passed to the next screen.
     */
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    private Gson gson;
    private RepositorioEventos repositorioEventos;
    private Globals globals;
    /**
     * Stays false until the user taps authorize in the GPS dialog; until then location updates
     * never fill the field on their own.
     */
    private boolean isBuscaAutomaticaPermitida = false;
    /**
     * Stays null unless the caller supplies it, and every address and registration step writes
     * into its nested event object.
     */
    private ClasseCadastrarEventoDTO classeCadastrarEventoDTO;
    /**
     * Its document is set only after a successful registration and carries the new event id that
     * obterProtocolo matches against.
     */
    private ClasseCadastrarDocumento classeCadastrarDocumento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityLocalizacaoEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(this.corPrimaria);
            listaEnderecosResultadoBuscaGeocoder = new ArrayList<>();
            estruturaAuxiliarEvento = new EstruturaAuxiliarEvento();
            gson = new Gson();
            classeCadastrarDocumento = new ClasseCadastrarDocumento();
            localizacao = new Localizacao(this);
            repositorioEventos = new RepositorioEventos(this);
            globals = new Globals(this);
            // Both extras must be present together; if either is missing, the empty auxiliary
            // structure is kept and the DTO stays null.
            if (getIntent().hasExtra("estruturaAuxiliarEvento") && getIntent().hasExtra("classeCadastrarEventoDTO")) {
                estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
                classeCadastrarEventoDTO = (ClasseCadastrarEventoDTO) getIntent().getSerializableExtra("classeCadastrarEventoDTO");
            }
            // Runs after the extras are read, but the layout reads only the theme color and the
            // views.
            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registers this screen with BusProvider; onStop removes the registration.
            BusProvider.registrar(this);
            // Shown on every start, including a return from the system location settings opened by
            // this dialog, so the user is asked again after turning GPS on.
            exibirModalPermissaoGps();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (localizacao != null) {
                // Asks Localizacao for the position on each resume.
                localizacao.getLocalizacao();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
            // Stops GPS and pending location requests so updates end while the screen is not
            // visible.
            localizacao.stopGPS();
            localizacao.pararSolicitacaoLocalizacao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Checks only the result code, so a result of 1 from any of the three child screens
            // closes this one and passes 1 further back.
            if (resultCode == 1) {
                setResult(1, new Intent());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void configurarLayout() {
        try {
            toolbar = findViewById(R.id.toolbar_modal);
            txtTituloActivity = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);
            txtTituloActivity.setText("Localização");
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            toolbar.setBackgroundColor(this.corPrimaria);
            this.findViewById(R.id.linearToolbarModal).setBackgroundColor(this.corPrimaria);

            binding.cardIconeLocalizacaoEvento.setCardBackgroundColor(this.corPrimaria);
            binding.textoOndeAconteceuLocalizacaoEvento.setTextColor(this.corPrimaria);
            binding.imagemPinsEnderecoLocalizacaoEvento.setColorFilter(this.corPrimaria);
            binding.botaoProximoLocalizacaoEvento.getBackground().mutate().setTint(this.corPrimaria);
            binding.editEnderecoOrigemEvento.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        // i is the start index of the edit, not the text length, so only edits
                        // after the fourth character trigger a search; a setText that replaces the
                        // whole text starts at 0 and never does.
                        if (i > 3) {
                            if (isBuscaPermitida) {
                                // Clears the gate before the timer starts, so the whole burst of
                                // typing produces one search that reads the latest text.
                                isBuscaPermitida = false;
                                validarTempoEsperaParaBuscaDeEndereco();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            binding.botaoProximoLocalizacaoEvento.setOnClickListener(this);
            binding.iconeApagarOrigemEvento.setOnClickListener(this);
            binding.editEnderecoOrigemEvento.setOnTouchListener(this);
            // Next starts disabled until an address is filled or chosen.
            mudarEstadoBotaoProximo(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mudarEstadoBotaoProximo(boolean isHabilitado) {
        try {
            // mutate() gives this button its own drawable state, so the grey or themed tint does
            // not spread to other views sharing the background.
            binding.botaoProximoLocalizacaoEvento.getBackground().mutate().setTint(isHabilitado ? this.corPrimaria : getColor(R.color.cor_cinza_baixo));
            binding.botaoProximoLocalizacaoEvento.setEnabled(isHabilitado);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exibirModalPermissaoGps() {
        try {
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this, R.style.AlertAcessoGpsLocalizacao);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View modalLayout = inflater.inflate(R.layout.modal_acesso_gps_localizacao, null);
            AppCompatButton btnAutorizarAcesso = modalLayout.findViewById(R.id.botaoDarAcessoGps);
            AppCompatButton btnNegarAcesso = modalLayout.findViewById(R.id.botaoNegarAcessoGps);

            btnNegarAcesso.setTextColor(corPrimaria);
            btnAutorizarAcesso.getBackground().mutate().setTint(corPrimaria);
            dialogAlert.setView(modalLayout);
            AlertDialog dialog = dialogAlert.create();

            // Each authorize tap enables automatic filling first and then takes exactly one
            // branch: open GPS settings, request permission, or start location and search now.
            btnAutorizarAcesso.setOnClickListener(view1 -> {
                try {
                    isBuscaAutomaticaPermitida = true;
                    if (!localizacao.verificarGpsAtivo()) {
                        // pede para o usuário ligar o gps
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    } else if (!localizacao.isPermissaoDeLocalizacaoConcedida(this)) {
                        // pede a permissão de localização
                        localizacao.obterPermissaoDeLocalizacaoFinal(LocalizacaoEventoActivity.this);
                        dialog.dismiss();
                    } else {
                        // inicia solicitação de localização do GPS
                        localizacao.solicitarLocalizacao();
                        realizarNovaBuscaEndereco();
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Denying only closes the dialog, so automatic filling stays off and the user has to
            // type the address.
            btnNegarAcesso.setOnClickListener(view1 -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void realizarNovaBuscaEndereco() {
        try {
            // The adapter is created on the first search only; later calls reuse it and just swap
            // its items.
            if (binding.recyclerEnderecosEvento.getAdapter() == null) {
                binding.recyclerEnderecosEvento.setHasFixedSize(true);
                binding.recyclerEnderecosEvento.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                adapterListaEnderecosEvento = new AdapterListaEnderecosEvento(this, listaEnderecosResultadoBuscaGeocoder, this);
                binding.recyclerEnderecosEvento.setAdapter(adapterListaEnderecosEvento);
            }

            String textoEnderecoUsuario = binding.editEnderecoOrigemEvento.getText().toString();

            // An empty field means a location-based fill: the approximate address is written into
            // both the text and the DTO instead of calling the Geocoder.
            if (textoEnderecoUsuario.isEmpty()) {
                ClasseEndereco classeEndereco = localizacao.buscarEnderecoAproximadoLatitudeLongitude();
                String logradouro = classeEndereco.getLogradouro();
                String numero = classeEndereco.getNumero();
                String bairro = classeEndereco.getBairro();
                String cidade = classeEndereco.getCidade();
                String estado = converterEstadoParaSigla(classeEndereco.getEstado());
                String pais = classeEndereco.getPais();
                String cep = classeEndereco.getCep();

                // Builds "street number, district - city UF - country"; the CEP is saved in the
                // DTO but not shown in the text.
                binding.editEnderecoOrigemEvento.setText(String.format("%s %s, %s - %s %s - %s", logradouro, numero, bairro, cidade, estado, pais));
                configurarEnderecoSelecionado(cep, logradouro, numero, bairro, cidade, estado);
                // The format string always adds separators, so the text is never empty here and
                // the button is enabled.
                mudarEstadoBotaoProximo(!binding.editEnderecoOrigemEvento.getText().toString().isEmpty());
            } else {
                Geocoder geocoder = new Geocoder(LocalizacaoEventoActivity.this, Locale.getDefault());
                // The search blocks on the network, so it runs off the main thread and its
                // candidates are shown back on it.
                Localizacao.executor.execute(() -> {
                    try {
                        // Asks for at most 5 candidates for the typed text.
                        List<Address> enderecos = geocoder.getFromLocationName(textoEnderecoUsuario, 5);

                        // An empty result leaves the previous suggestions on screen instead of
                        // clearing them.
                        if (!enderecos.isEmpty()) {
                            runOnUiThread(() -> {
                                listaEnderecosResultadoBuscaGeocoder = enderecos;
                                adapterListaEnderecosEvento.atualizarItens(enderecos);
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validarTempoEsperaParaBuscaDeEndereco() {
        try {
            // A 100 ms total with a 1000 ms interval makes the timer wait about 100 ms and then
            // finish, which is long enough to merge closely spaced keystrokes.
            CountDownTimer countDownTimer = new CountDownTimer(100, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // The gate reopens before the search so that typing during or after it can
                    // schedule the next one.
                    isBuscaPermitida = true;
                    realizarNovaBuscaEndereco();
                }
            };

            countDownTimer.start();
        } catch (Exception e) {
            // Unlike the other methods this one rethrows, so a failure reaches the catch in the
            // text watcher.
            throw new RuntimeException(e);
        }
    }

    private void animarAberturaLinearEndereco() {
        try {
            // The button is hidden before the transition begins, so only the subtitle change after
            // beginDelayedTransition is animated.
            binding.botaoProximoLocalizacaoEvento.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(binding.getRoot());
            Thread.sleep(100);
            binding.linearSubtituloEnderecoEvento.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animarFechamentoLinearEndereco() {
        try {
            binding.editEnderecoOrigemEvento.clearFocus();
            TransitionManager.beginDelayedTransition(binding.getRoot());
            Thread.sleep(100);
            binding.linearSubtituloEnderecoEvento.setVisibility(View.VISIBLE);
            binding.botaoProximoLocalizacaoEvento.setVisibility(View.VISIBLE);
            // Closing the search area always enables Next, because it follows a chosen suggestion.
            mudarEstadoBotaoProximo(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cadastrarEvento() {
        try {
            String dataAtualFormatada = UtilsMobile.obterDataAtualFormatada("yyyy-MM-dd");
            String horaAtualFormatada = UtilsMobile.obterHoraAtualFormatada("HH:mm:ss");
            // The user CPF, vehicle plate and current date and time complete the event; the same
            // date and time serve as both registration and notice time.
            classeCadastrarEventoDTO.getEvento().setCpf(globals.consultarDadosUsuario().getCpf());
            classeCadastrarEventoDTO.getEvento().setPlaca(estruturaAuxiliarEvento.getVeiculoSelecionado().getPlaca());
            classeCadastrarEventoDTO.getEvento().setData_cadastro(dataAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setData_comunicado_evento(dataAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_cadastro(horaAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_comunicado_evento(horaAtualFormatada);
            // The report description and complement are sent empty on this direct path, which is
            // taken only when report data is not mandatory.
            classeCadastrarEventoDTO.getEvento().setDescricao_bo("");
            classeCadastrarEventoDTO.getEvento().setComplemento("");
            classeCadastrarEventoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeCadastrarEventoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            // The progress view stays up until retornoCadastrarEvento hides it; the catch hides it
            // if serializing or sending fails first.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.cadastrarEvento(gson.toJson(classeCadastrarEventoDTO));
        } catch (Exception e) {
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoCadastrarEvento(CadastrarEvento context) {
        // Hidden before any branch, so every outcome, including a failure while parsing, removes
        // the progress view.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (context.mensagemErro == null) {
                if (context.retornoCadastro.get("Sucesso").getAsBoolean()) {
                    // The id of the created event is copied to the new document and to the
                    // auxiliary structure, and both are read later by obterProtocolo and the next
                    // screens.
                    ClasseRetornoCadastro classeRetornoCadastro = gson.fromJson(context.retornoCadastro.get("RetornoCadastro"), ClasseRetornoCadastro.class);
                    ClasseDocumentoEventos classeDocumentoEventos = new ClasseDocumentoEventos();
                    classeDocumentoEventos.setId_evento(classeRetornoCadastro.getId());
                    classeCadastrarDocumento.setDocumento(classeDocumentoEventos);
                    estruturaAuxiliarEvento.setId_evento(classeRetornoCadastro.getId());
                    // The create response gives no protocol here, so the vehicle's event list is
                    // fetched to find it.
                    consultarListaEventosVeiculo();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", context.retornoCadastro.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", context.mensagemErro, null, this);
            }
        } catch (Exception e) {
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível cadastrar o evento", null, this);
            e.printStackTrace();
        }
    }

    private void consultarListaEventosVeiculo() {
        try {
            ClasseListarHistoricoDTO classeListarHistoricoDTO = new ClasseListarHistoricoDTO();
            classeListarHistoricoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            // The vehicle id is kept as text and parsed here; a non-numeric value fails into the
            // catch, which hides the progress view and sends nothing.
            classeListarHistoricoDTO.setId_Veiculo(Integer.parseInt(estruturaAuxiliarEvento.getVeiculoSelecionado().getId_Veiculo()));
            classeListarHistoricoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.consultarListaEventoPorIdVeiculo(gson.toJson(classeListarHistoricoDTO));
        } catch (Exception e) {
            esconderProgress(R.id.progressViewPadrao);
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoConsultaListaEventosVeiculo(ListarEventos context) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (context.mensagemErro == null) {
                if (context.retornoListaEventos.get("Sucesso").getAsBoolean()) {
                    // Replaces the stored protocol list with the server list decoded from the
                    // RetornoLista array.
                    estruturaAuxiliarEvento.setListaProtocolos(Arrays.asList(gson.fromJson(context.retornoListaEventos.get("RetornoLista"), ClasseEventoHistorico[].class)));
                    // Must run before the dialog, because the dialog title reads the protocol this
                    // step sets.
                    obterProtocolo();
                    exibirModalSucessoEvento();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", context.retornoListaEventos.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", context.mensagemErro, null, this);
            }
        } catch (Exception e) {
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível obter os dados do evento", null, this);
            e.printStackTrace();
        }
    }

    private void obterProtocolo() {
        try {
            for (ClasseEventoHistorico protocoloRetornado : estruturaAuxiliarEvento.getListaProtocolos()) {
                // Takes the first entry whose id equals the new event id; with no match the
                // current protocol is left unchanged.
                if (protocoloRetornado.getId().equals(classeCadastrarDocumento.getDocumento().getId_evento())) {
                    estruturaAuxiliarEvento.setProtocoloAtual(protocoloRetornado.getProtocolo());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exibirModalSucessoEvento() {
        try {
            // The title embeds the protocol found by obterProtocolo.
            String tituloModal = String.format("Seu protocolo é %s", estruturaAuxiliarEvento.getProtocoloAtual());
            // Passes this activity as the listener argument; botaoContinuarPressionado is its
            // ListenerAlertaSucessoFechado method.
            new AlertDialogPadraoEvento(this, R.style.AlertAcessoGpsLocalizacao, tituloModal, getResources().getString(R.string.descricao_evento_registrado), "Continuar", this).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirTelaInformacoesBoletim() {
        try {
            Intent intent = new Intent(this, InformacoesBoletimOcorenciaEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);
            // Request code 1 is not checked on return; only the result code matters in
            // onActivityResult.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirTelaChecklistEvento() {
        try {
            Intent intent = new Intent(this, ChecklistEventosActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == binding.botaoProximoLocalizacaoEvento.getId()) {
                // Routing order: a non-empty checklist always wins; otherwise a "Y" flag for
                // mandatory report data opens the report screen; otherwise the event is registered
                // here. A null flag throws and ends in the catch without navigating.
                if (!estruturaAuxiliarEvento.getListaPerguntasChecklist().isEmpty()) {
                    abrirTelaChecklistEvento();
                } else {
                    if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getTornar_obrigatorio_dados_bo().equals("Y")) {
                        abrirTelaInformacoesBoletim();
                    } else {
                        cadastrarEvento();
                    }
                }
            } else if (view.getId() == binding.iconeApagarOrigemEvento.getId()) {
                // Clearing replaces the whole text from index 0, so the watcher starts no search,
                // and Next is disabled until a new address is set.
                binding.editEnderecoOrigemEvento.setText("");
                mudarEstadoBotaoProximo(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnderecoSelecionado(String endereco, Address listaEnderecoAproximado) {
        try {
            binding.editEnderecoOrigemEvento.clearFocus();
            // A fresh empty list is pushed to the adapter below so the suggestions disappear once
            // one is picked.
            listaEnderecosResultadoBuscaGeocoder = new ArrayList<>();
            // Maps Address fields to the DTO: postal code to CEP, thoroughfare to street,
            // sub-thoroughfare to number, sub-locality to district, sub-admin area to city, and
            // admin area to a state code.
            configurarEnderecoSelecionado(listaEnderecoAproximado.getPostalCode(),
                    listaEnderecoAproximado.getThoroughfare(),
                    listaEnderecoAproximado.getSubThoroughfare(),
                    listaEnderecoAproximado.getSubLocality(),
                    listaEnderecoAproximado.getSubAdminArea(),
                    converterEstadoParaSigla(listaEnderecoAproximado.getAdminArea()));

            adapterListaEnderecosEvento.atualizarItens(listaEnderecosResultadoBuscaGeocoder);
            // Setting the chosen text replaces the field from index 0, so it does not start
            // another search.
            binding.editEnderecoOrigemEvento.setText(endereco);
            fecharTeclado();
            animarFechamentoLinearEndereco();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarEnderecoSelecionado(String cep, String logradouro, String numero, String bairro, String cidade, String estado) {
        try {
            classeCadastrarEventoDTO.getEvento().setCep(cep);
            classeCadastrarEventoDTO.getEvento().setLogradouro(logradouro);
            classeCadastrarEventoDTO.getEvento().setNumero(numero);
            classeCadastrarEventoDTO.getEvento().setBairro(bairro);
            classeCadastrarEventoDTO.getEvento().setCidade(cidade);
            classeCadastrarEventoDTO.getEvento().setEstado(estado);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a full Brazilian state name to its two-letter code, for example "São Paulo" to "SP".
     * Any unmatched value, including one that is already a code, is returned unchanged. A null
     * input makes the switch throw, the catch handles it, and null is returned.
     */
    private static String converterEstadoParaSigla(String estado) {
        try {

            // Matching is exact and case-sensitive, so names that differ in spelling or accents
            // fall through unchanged.
            switch (estado) {
                case "Acre":
                    estado = "AC";
                    break;
                case "Alagoas":
                    estado = "AL";
                    break;
                case "Amapá":
                    estado = "AP";
                    break;
                case "Amazonas":
                    estado = "AM";
                    break;
                case "Bahia":
                    estado = "BA";
                    break;
                case "Ceará":
                    estado = "CE";
                    break;
                case "Distrito Federal":
                    estado = "DF";
                    break;
                case "Espírito Santo":
                    estado = "ES";
                    break;
                case "Goiás":
                    estado = "GO";
                    break;
                case "Maranhão":
                    estado = "MA";
                    break;
                case "Mato Grosso":
                    estado = "MT";
                    break;
                case "Mato Grosso do Sul":
                    estado = "MS";
                    break;
                case "Minas Gerais":
                    estado = "MG";
                    break;
                case "Pará":
                    estado = "PA";
                    break;
                case "Paraíba":
                    estado = "PB";
                    break;
                case "Paraná":
                    estado = "PR";
                    break;
                case "Pernambuco":
                    estado = "PE";
                    break;
                case "Piauí":
                    estado = "PI";
                    break;
                case "Rio de Janeiro":
                    estado = "RJ";
                    break;
                case "Rio Grande do Norte":
                    estado = "RN";
                    break;
                case "Rio Grande do Sul":
                    estado = "RS";
                    break;
                case "Rondônia":
                    estado = "RO";
                    break;
                case "Roraima":
                    estado = "RR";
                    break;
                case "Santa Catarina":
                    estado = "SC";
                    break;
                case "São Paulo":
                    estado = "SP";
                    break;
                case "Sergipe":
                    estado = "SE";
                    break;
                case "Tocantins":
                    estado = "TO";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return estado;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Fine and coarse are asked together; acts when the first, fine, was granted, and
            // any other answer leaves location off.
            if (requestCode == REQUEST_CODE_LOCALIZACAO && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A new Localizacao is created after the grant before location is requested and
                // the field is filled.
                localizacao = new Localizacao(this);
                localizacao.solicitarLocalizacao();
                realizarNovaBuscaEndereco();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void AtualizarLocalizacao(ClasseEndereco endereco) {
        try {
            // Fills the field from location updates only after the user authorized it and only
            // while the field is empty; once the first fill writes text, later updates change
            // nothing.
            if (isBuscaAutomaticaPermitida) {
                if (TextUtils.isEmpty(binding.editEnderecoOrigemEvento.getText())) {
                    realizarNovaBuscaEndereco();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (view.getId() == binding.editEnderecoOrigemEvento.getId()) {
                animarAberturaLinearEndereco();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the field still handle the touch for focus and cursor; the open
        // animation runs for each touch event it receives.
        return false;
    }

    @Override
    public void botaoContinuarPressionado() {
        try {
            Intent intent = new Intent(this, OpcoesAnexarImagemDocumentoEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            // Sends only the auxiliary structure, which now holds the event id and protocol;
            // request code 1 ties this screen's closing to that screen's result.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
