/*
 * Entry screen of the events module: it shows the user's vehicles, and each row can start a new
 * event or open that vehicle's event history. On creation it builds the shared
 * EstruturaAuxiliarEvento and a registration DTO with empty event and item objects, and logs the
 * access. A history request is sent through RepositorioEventos while a progress view is shown. The
 * result handler stores the returned protocol list and opens the history screen, or shows an error
 * alert. A new-event request writes the vehicle id into the DTO and passes both objects to the
 * general information screen.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterVeiculosEventos;
import br.com.norvolin.moduloeventos.adapters.ListenerBotaoHistoricoSelecionado;
import br.com.norvolin.moduloeventos.adapters.ListenerNovoEventoSelecionado;
import br.com.norvolin.moduloeventos.databinding.ActivityPrincipalEventosBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarEventoDTO;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseListarHistoricoDTO;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEvento;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoHistorico;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoItem;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrincipalEventosActivity extends BaseActivity implements ListenerNovoEventoSelecionado, ListenerBotaoHistoricoSelecionado {

    private ActivityPrincipalEventosBinding binding;

    private RepositorioEventos repositorioEventos;

    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;

    private Globals globals;

    private Gson gson;

    /**
     * Registration payload built up across the event screens. Its event and item are created in
     * onCreate, so later setters such as setId_veiculo find them non-null.
     */
    private ClasseCadastrarEventoDTO classeCadastrarEventoDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityPrincipalEventosBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            estruturaAuxiliarEvento = new EstruturaAuxiliarEvento();
            classeCadastrarEventoDTO = new ClasseCadastrarEventoDTO();
            classeCadastrarEventoDTO.setEvento(new ClasseEvento());
            classeCadastrarEventoDTO.setEventoItem(new ClasseEventoItem());

            repositorioEventos = new RepositorioEventos(this);
            globals = new Globals(this);
            gson = new Gson();

            // Logging must be initialized before the access entry is written.
            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.EventoPadrao);

            configurarLayout();

            configurarRecyclerView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            BusProvider.registrar(this);

            // Runs on every onStart, including returns from child screens, so the "MyPref" data,
            // such as images stored under "imagemDocumento", is erased each time this screen
            // becomes visible again.
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.clear();
            editor.apply();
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

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);

            // Default title, kept if the association module lookup throws; the finally block sets
            // the title in either case.
            String descricao = "Evento";
            try {
                descricao = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_EVENTO().DescricaoApp;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                textoTitulo.setText(descricao);
            }
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            toolbar.setBackgroundColor(corPrimaria);

            binding.textoEvento.setTextColor(corPrimaria);

            binding.imagemCalendarioEvento.setColorFilter(corPrimaria);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarRecyclerView() {
        try {
            List<ClasseVeiculo> listaVeiculos = globals.consultarDadosUsuario().getListaVeiculos();
            // A user without vehicles gets only an alert, and its button leaves through
            // onBackPressed, since nothing can be selected here.
            if (listaVeiculos.size() > 0) {
                // The list is copied into an ArrayList for the adapter; this activity is passed as
                // both the new-event and history listener.
                ArrayList<ClasseVeiculo> listaVeiculosArrayList = new ArrayList<>(listaVeiculos);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                AdapterVeiculosEventos adapterVeiculosEventos = new AdapterVeiculosEventos(this, listaVeiculosArrayList, this, this);
                binding.recyclerVeiculosEvento.setLayoutManager(linearLayoutManager);
                binding.recyclerVeiculosEvento.setAdapter(adapterVeiculosEventos);
            } else {
                UtilsMobile.mostrarAlertaComBotao("Atenção", "Usuário sem veículo cadastrado.", (dialog, which) -> onBackPressed(), this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaInformacoesGerais() {
        try {
            Intent intent = new Intent(PrincipalEventosActivity.this, InformacoesGeraisEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            intent.putExtra("classeCadastrarEventoDTO", classeCadastrarEventoDTO);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaHistorico() {
        try {
            Intent intent = new Intent(PrincipalEventosActivity.this, HistoricoEventosActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void botaoHistoricoSelecionado(ClasseVeiculo classeVeiculo) {
        try {
            estruturaAuxiliarEvento.setVeiculoSelecionado(classeVeiculo);

            ClasseListarHistoricoDTO classeListarHistoricoDTO = new ClasseListarHistoricoDTO();
            classeListarHistoricoDTO.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            // The vehicle id is held as text; parseInt throws on non-numeric ids, and the catch
            // then hides the progress view.
            classeListarHistoricoDTO.setId_Veiculo(Integer.parseInt(estruturaAuxiliarEvento.getVeiculoSelecionado().getId_Veiculo()));
            classeListarHistoricoDTO.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            // The progress view stays visible until retornoListarEventosVeiculo hides it, or until
            // the catch below runs on a failure before the request is sent.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.consultarListaEventoPorIdVeiculo(gson.toJson(classeListarHistoricoDTO));
        } catch (Exception ex) {
            ex.printStackTrace();
            esconderProgress(R.id.progressViewPadrao);
        }
    }

    /**
     * Receives the ListarEventos result of the history request. The activity is registered with
     * BusProvider only between onStart and onStop.
     */
    @Retorno
    public void retornoListarEventosVeiculo(ListarEventos listarEventos) {
        // Hidden first so the spinner clears on every outcome, including the exception path.
        esconderProgress(R.id.progressViewPadrao);
        try {
            // Checked in order: a transport-level mensagemErro, then the server's "Sucesso" flag
            // with its "RetornoErro" text, then the "RetornoLista" payload. Any exception while
            // reading the response shows the generic history message.
            if (listarEventos.mensagemErro == null) {
                if (listarEventos.retornoListaEventos.get("Sucesso").getAsBoolean()) {
                    ClasseEventoHistorico[] arrayEventosHistorico = gson.fromJson(listarEventos.retornoListaEventos.get("RetornoLista"), ClasseEventoHistorico[].class);
                    // Arrays.asList gives a fixed-size list backed by the parsed array, so the
                    // protocol list cannot grow or shrink later.
                    estruturaAuxiliarEvento.setListaProtocolos(Arrays.asList(arrayEventosHistorico));
                    abrirTelaHistorico();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", listarEventos.retornoListaEventos.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", listarEventos.mensagemErro, null, this);
            }
        } catch (Exception ex) {
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível obter o histórico de eventos", null, this);
            ex.printStackTrace();
        }
    }

    @Override
    public void novoEventoSelecionado(ClasseVeiculo classeVeiculo) {
        try {
            estruturaAuxiliarEvento.setVeiculoSelecionado(classeVeiculo);
            // The id is written into the event before the screen opens, because the DTO travels as
            // an intent extra. A parse failure skips opening the screen.
            classeCadastrarEventoDTO.getEvento().setId_veiculo(Integer.parseInt(classeVeiculo.getId_Veiculo()));
            abrirTelaInformacoesGerais();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
