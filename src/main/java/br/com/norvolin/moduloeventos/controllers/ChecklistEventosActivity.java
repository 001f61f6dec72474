/*
 * Runs a yes/no checklist for an event, one question per button press, and copies each answer into
 * the event registration DTO. When the last question is answered, it either opens the police
 * report screen or submits the event itself. After a submit, it requests the vehicle's event list,
 * finds the new event's protocol by its returned id, and shows it in a success dialog. Pressing
 * Continuar in that dialog opens the attachment screen. The shared state is indexAtual,
 * estruturaAuxiliarEvento and classeCadastrarEventoDTO, and the two network results arrive in the
 * @Retorno methods in that order.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.IndicadorDecoracaoCircular;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterPerguntasCheckListEvento;
import br.com.norvolin.moduloeventos.databinding.ActivityChecklistEventoBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseListarHistoricoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseRetornoCadastro;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoHistorico;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaEventoCheckList;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;

import com.google.gson.Gson;

import java.util.Arrays;

public class ChecklistEventosActivity extends BaseActivity implements View.OnClickListener, ListenerAlertaSucessoFechado {

    private ActivityChecklistEventoBinding binding;
    private Globals globals;
    private Gson gson;
    private RepositorioEventos repositorioEventos;
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    /**
     * Stays null unless both intent extras are present. In that case every answer fails on the DTO
     * setter, and the exception is caught and only printed.
     */
    private ClasseCadastrarEventoDTO classeCadastrarEventoDTO;

    /**
     * Zero-based position of the question awaiting an answer. It is both the list index read on
     * each answer and the position the RecyclerView is scrolled to.
     */
    private Integer indexAtual = 0;
    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityChecklistEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            itemDecoration = new IndicadorDecoracaoCircular(this);
            estruturaAuxiliarEvento = new EstruturaAuxiliarEvento();
            globals = new Globals(this);
            gson = new Gson();
            repositorioEventos = new RepositorioEventos(this);

            // Both extras must be present; if only one is sent, neither is read and the empty
            // default structure is kept.
            if (getIntent().hasExtra("estruturaAuxiliarEvento") && getIntent().hasExtra("classeCadastrarEventoDTO")) {
                estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
                classeCadastrarEventoDTO = (ClasseCadastrarEventoDTO) getIntent().getSerializableExtra("classeCadastrarEventoDTO");
            }

            configurarLayout();
            configurarAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Registration here and removal in onStop tie this activity's @Retorno handlers to
            // BusProvider only while it is started.
            BusProvider.registrar(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is used for both the police report screen and the attachment screen.
            // Any result from either, whatever its resultCode, makes this activity return result 1
            // and close.
            switch (requestCode) {
                case 1:
                    setResult(1, new Intent());
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView titulo = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);
            titulo.setText("Evento");

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            // Back navigation goes through onBackPressed, so it behaves like the system back
            // button.
            toolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
            });
            toolbar.setBackgroundColor(corPrimaria);

            binding.getRoot().setBackgroundColor(corPrimaria);
            binding.botaoSimChecklist.setTextColor(corPrimaria);
            binding.botaoSimChecklist.setOnClickListener(this);
            binding.botaoNaoChecklist.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarAdapter() {
        try {
            // Horizontal scrolling is reported as impossible and the list is disabled, so the user
            // cannot swipe between questions. Only scrollToPosition in configurarRespostaRecebida
            // advances it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };

            AdapterPerguntasCheckListEvento adapter = new AdapterPerguntasCheckListEvento(this, estruturaAuxiliarEvento.getListaPerguntasChecklist());
            binding.recyclerChecklistEvento.setHasFixedSize(true);
            binding.recyclerChecklistEvento.setNestedScrollingEnabled(false);
            binding.recyclerChecklistEvento.setEnabled(false);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            binding.recyclerChecklistEvento.setTag("recyclerChecklistEvento");
            binding.recyclerChecklistEvento.addItemDecoration(itemDecoration);
            binding.recyclerChecklistEvento.setLayoutManager(layoutManager);
            binding.recyclerChecklistEvento.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records one answer and moves on. Example with five questions: indexAtual is 0, "SIM" sets
     * the first question's answer to "Y" and, if its id is 1, copies it to local_sinalizado.
     * indexAtual becomes 1, 1 < 5, so the list scrolls to position 1. After the fifth answer
     * indexAtual is 5, equal to the size, so the end branch runs.
     */
    private void configurarRespostaRecebida(String resposta) {
        try {
            EstruturaEventoCheckList pergunta = estruturaAuxiliarEvento.getListaPerguntasChecklist().get(indexAtual);

            // Incremented before the end check, so the comparison counts answered questions. A tap
            // after the last question reads past the list; the exception is caught and nothing
            // happens.
            indexAtual++;

            // Any value other than "SIM" or "NAO" leaves the question's current answer untouched,
            // yet still advances the index.
            if (resposta.equals("SIM")) {
                pergunta.setResposta("Y");
            } else if (resposta.equals("NAO")) {
                pergunta.setResposta("N");
            }

            // Answers are routed by question id, not by list position. Ids outside 1 to 5 are
            // counted but not copied into the DTO.
            switch (pergunta.getId()) {
                case 1:
                    classeCadastrarEventoDTO.getEvento().setLocal_sinalizado(pergunta.getResposta());
                    break;
                case 2:
                    classeCadastrarEventoDTO.getEvento().setVitima(pergunta.getResposta());
                    break;
                case 3:
                    classeCadastrarEventoDTO.getEventoItem().setVeiculo_condicao_locomover(pergunta.getResposta());
                    break;
                case 4:
                    classeCadastrarEventoDTO.getEventoItem().setVeiculo_rebocado(pergunta.getResposta());
                    break;
                case 5:
                    classeCadastrarEventoDTO.getEvento().setSolicitou_carro_reserva(pergunta.getResposta());
                    break;
            }

            if (indexAtual < estruturaAuxiliarEvento.getListaPerguntasChecklist().size()) {
                binding.recyclerChecklistEvento.scrollToPosition(indexAtual);
            } else {
                // The police report data flag must equal "Y" exactly. Any other value, including a
                // different case, submits directly from here.
                if (estruturaAuxiliarEvento.getDetalhesMotivoEvento().getTornar_obrigatorio_dados_bo().equals("Y")) {
                    abrirTelaInformacoesBoletim();
                } else {
                    cadastrarEvento();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The DTO built so far travels to the report screen, which is responsible for the rest of the
     * flow. Its result comes back through onActivityResult with request code 1.
     */
    private void abrirTelaInformacoesBoletim() {
        try {
            Intent intent = new Intent(this, InformacoesBoletimOcorenciaEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Submits the event without police report data. This path runs only when that data is not
     * mandatory, so descricao_bo and complemento are sent empty. One date and one time string fill
     * both the cadastro and comunicado fields.
     */
    private void cadastrarEvento() {
        try {
            String dataAtualFormatada = UtilsMobile.obterDataAtualFormatada("yyyy-MM-dd");
            String horaAtualFormatada = UtilsMobile.obterHoraAtualFormatada("HH:mm:ss");

            classeCadastrarEventoDTO.getEvento().setData_cadastro(dataAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setData_comunicado_evento(dataAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_cadastro(horaAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setHora_comunicado_evento(horaAtualFormatada);
            classeCadastrarEventoDTO.getEvento().setDescricao_bo("");
            classeCadastrarEventoDTO.getEvento().setComplemento("");

            classeCadastrarEventoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeCadastrarEventoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            // The progress view shown here is hidden at the start of retornoCadastrarEvento, or in
            // the catch block if building or sending the request throws.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.cadastrarEvento(gson.toJson(classeCadastrarEventoDTO));
        } catch (Exception ex) {
            esconderProgress(R.id.progressViewPadrao);
            ex.printStackTrace();
        }
    }

    /**
     * Progress is hidden before the try so it disappears on every branch. mensagemErro non-null is
     * reported as is; otherwise the JSON "Sucesso" flag picks between reading the new id from
     * RetornoCadastro and showing RetornoErro. A missing key throws and shows the generic alert.
     */
    @Retorno
    public void retornoCadastrarEvento(CadastrarEvento cadastrarEvento) {
        esconderProgress(R.id.progressViewPadrao);

        try {
            if (cadastrarEvento.mensagemErro == null) {
                Boolean sucesso = cadastrarEvento.retornoCadastro.get("Sucesso").getAsBoolean();

                if (sucesso) {
                    ClasseRetornoCadastro retornoCadastro = gson.fromJson(cadastrarEvento.retornoCadastro.get("RetornoCadastro"), ClasseRetornoCadastro.class);

                    estruturaAuxiliarEvento.setId_evento(retornoCadastro.getId());

                    // The new id is stored before the list request, because obterProtocolo later
                    // matches on it.
                    consultarListaEventosVeiculo();
                } else {
                    String msgErro = cadastrarEvento.retornoCadastro.get("RetornoErro").getAsString();
                    UtilsMobile.mostrarAlertaComBotao("Oops..", msgErro, null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", cadastrarEvento.mensagemErro, null, this);
            }
        } catch (Exception ex) {
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível cadastrar o evento", null, this);
            ex.printStackTrace();
        }
    }

    /**
     * The vehicle id is stored as a string and parsed here. A non-numeric value throws
     * NumberFormatException, which hides the progress view without showing any alert.
     */
    private void consultarListaEventosVeiculo() {
        try {
            ClasseListarHistoricoDTO classeListarHistoricoDTO = new ClasseListarHistoricoDTO();

            classeListarHistoricoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeListarHistoricoDTO.setId_Veiculo(Integer.parseInt(estruturaAuxiliarEvento.getVeiculoSelecionado().getId_Veiculo()));
            classeListarHistoricoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.consultarListaEventoPorIdVeiculo(gson.toJson(classeListarHistoricoDTO));
        } catch (Exception ex) {
            esconderProgress(R.id.progressViewPadrao);
            ex.printStackTrace();
        }
    }

    /**
     * Same error layout as retornoCadastrarEvento, but the payload is a JSON array under
     * RetornoLista, parsed into ClasseEventoHistorico objects. Arrays.asList wraps that array in a
     * fixed-size list.
     */
    @Retorno
    public void retornoConsultaListaEventosVeiculo(ListarEventos listarEventos) {
        esconderProgress(R.id.progressViewPadrao);

        try {
            if (listarEventos.mensagemErro == null) {
                Boolean sucesso = listarEventos.retornoListaEventos.get("Sucesso").getAsBoolean();

                if (sucesso) {
                    ClasseEventoHistorico[] vetorEventosVeiculo = gson.fromJson(listarEventos.retornoListaEventos.get("RetornoLista"), ClasseEventoHistorico[].class);
                    estruturaAuxiliarEvento.setListaProtocolos(Arrays.asList(vetorEventosVeiculo));

                    // Must run before the dialog is built, because the dialog title reads
                    // protocoloAtual.
                    obterProtocolo();

                    exibirModalSucessoEvento();
                } else {
                    String msgErro = listarEventos.retornoListaEventos.get("RetornoErro").getAsString();
                    UtilsMobile.mostrarAlertaComBotao("Oops..", msgErro, null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", listarEventos.mensagemErro, null, this);
            }
        } catch (Exception ex) {
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível obter os dados do evento", null, this);
            ex.printStackTrace();
        }
    }

    /**
     * Linear search that stops at the first entry whose id equals the stored event id. With no
     * match, protocoloAtual keeps its previous value, which the dialog then formats. If it is
     * null, String.format prints "null".
     */
    private void obterProtocolo() {
        try {
            for (ClasseEventoHistorico classeEventoHistorico : estruturaAuxiliarEvento.getListaProtocolos()) {
                if (classeEventoHistorico.getId().equals(estruturaAuxiliarEvento.getId_evento())) {
                    estruturaAuxiliarEvento.setProtocoloAtual(classeEventoHistorico.getProtocolo());
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This activity is passed as the ListenerAlertaSucessoFechado, so the dialog's Continuar
     * action reaches botaoContinuarPressionado.
     */
    private void exibirModalSucessoEvento() {
        try {
            new AlertDialogPadraoEvento(ChecklistEventosActivity.this, R.style.AlertAcessoGpsLocalizacao,
                    String.format("Seu protocolo é %s", estruturaAuxiliarEvento.getProtocoloAtual()),
                    getResources().getString(R.string.descricao_evento_registrado), "Continuar", ChecklistEventosActivity.this).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Views are told apart by id because this activity is the single click listener for
            // both answer buttons.
            if (v.getId() == binding.botaoSimChecklist.getId()) {
                configurarRespostaRecebida("SIM");
            } else if (v.getId() == binding.botaoNaoChecklist.getId()) {
                configurarRespostaRecebida("NAO");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only estruturaAuxiliarEvento is forwarded, now holding the new event id and protocol; the
     * DTO is not. Request code 1 makes this activity close through onActivityResult once that
     * screen returns.
     */
    @Override
    public void botaoContinuarPressionado() {
        try {
            Intent intent = new Intent(this, OpcoesAnexarImagemDocumentoEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
