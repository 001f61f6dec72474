/*
 * Starting screen of the assistance module: it lists the user's vehicles and, for a chosen
 * vehicle, either begins a new assistance or looks up its service history. onCreate reads a
 * ClasseConfiguracaoWebAssist from the intent, builds helpers and a repository on its link,
 * records the access and builds the layout, which also seeds a shared
 * ClasseAssistenciaWebAssistDTO with link, login and password. The two public methods taking a
 * ClasseVeiculo copy the vehicle into that DTO and send a repository query while a progress view
 * is shown. The matching @Retorno method hides the progress, accepts only codRetorno 1 with an
 * empty mensagemErro, and then opens the next screen with the DTO as the "assistenciaDTO" extra,
 * or shows an alert. The activity listens for these answers between onStart and onStop.
 */
package br.com.norvolin.modulowebassist.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.sessao.ControladorLogs;
import br.com.norvolin.genericos.sessao.UrlSessao;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.adapter.AdapterVeiculosWebAssist;
import br.com.norvolin.modulowebassist.databinding.ActivityAssistencia24hWebassistBinding;
import br.com.norvolin.modulowebassist.databinding.ItemAdapterVeiculosWebassistBinding;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.objetodominio.ClasseConfiguracaoWebAssist;
import br.com.norvolin.modulowebassist.objetodominio.ClasseHistoricoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoAssociadoEventoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.IdTipoVeiculoEventoWebAssist;
import br.com.norvolin.modulowebassist.utils.ControladorWebAssist;
import br.com.norvolin.modulowebassist.utils.GlobalsWebAssist;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PrincipalWebAssistActivity extends BaseActivity implements View.OnClickListener {

    //region >> Atributos
    private Globals _globals;
    private Gson _gson;

    private ActivityAssistencia24hWebassistBinding binding;
    private ItemAdapterVeiculosWebassistBinding adapterBinding;

    private Toolbar toolbar;
    private AppCompatTextView txtTituloActivity;

    /**
     * Shared state for the whole flow: built in configurarLayout, filled with the chosen vehicle,
     * then passed on to the next screen.
     */
    private ClasseAssistenciaWebAssistDTO classeAssistenciaWebAssistDTO;
    /**
     * Stays null when the user has no vehicles, because it is only assigned when the stored list
     * is non-empty.
     */
    private List<ClasseVeiculo> listaVeiculos;
    private ClasseConfiguracaoWebAssist configuracaoWebAssist;
    private RepositorioWebAssist repositorioWebAssist;
    private ControladorWebAssist _controladorWebAssist;
    private GlobalsWebAssist _globalsWebAssist;
    //endregion

    //region >> Ciclo de vida
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The binding is inflated before setContentView so its root can become the content
            // view.
            binding = ActivityAssistencia24hWebassistBinding.inflate(getLayoutInflater());
            adapterBinding = ItemAdapterVeiculosWebassistBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());

            getWindow().setStatusBarColor(corPrimaria);

            if (getIntent().hasExtra("ConfiguracaoWebAssist")) {
                configuracaoWebAssist = (ClasseConfiguracaoWebAssist) getIntent().getSerializableExtra("ConfiguracaoWebAssist");
            }

            _globals = new Globals(this);
            _gson = new Gson();
            _globalsWebAssist = new GlobalsWebAssist(this);
            _controladorWebAssist = new ControladorWebAssist(this);
            // The repository points at the configured link; configuracaoWebAssist is only set when
            // the intent carried the "ConfiguracaoWebAssist" extra.
            repositorioWebAssist = new RepositorioWebAssist(this.getBaseContext(), configuracaoWebAssist.getLinkAssistencia24Horas());

            // Logging is initialised with this activity before the access to this screen is
            // recorded.
            ControladorLogs.Companion.inicializar(this);
            ControladorLogs.Companion.gravarAcesso(UrlSessao.AssistenciaWebAssist);

            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            BusProvider.registrar(this);

            // Runs each time the screen becomes visible again, such as on return from a later
            // step, so a progress view left from an earlier query is cleared.
            esconderProgress(R.id.progressViewPadrao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            BusProvider.desRegistrar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region >> Métodos de configuração de view
    private void configurarLayout() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            txtTituloActivity = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

            setSupportActionBar(toolbar);

            // Starts with the resource title; if the association lookup throws, the finally block
            // still shows this default.
            String textoTitulo = this.getString(R.string.titulo_activity_assistencia24h);
            try {
                textoTitulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                txtTituloActivity.setText(textoTitulo);
            }

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener((View view) -> {
                onBackPressed();
            });

            toolbar.setBackgroundColor(corPrimaria);
            // mutate() keeps the tint on this drawable only, not on other views sharing it.
            binding.imagemCalendario.getDrawable().mutate().setTint(corPrimaria);
            binding.textoTituloHistorico.setTextColor(corPrimaria);
            binding.constraintLayoutPrecisaAjuda.setBackgroundColor(corPrimaria);

            // A fresh DTO with the configured link and credentials; later steps read login and
            // password from it for their queries.
            classeAssistenciaWebAssistDTO = new ClasseAssistenciaWebAssistDTO();
            classeAssistenciaWebAssistDTO.setLinkAssistencia24Horas(configuracaoWebAssist.getLinkAssistencia24Horas());
            classeAssistenciaWebAssistDTO.setLoginWebAssist(configuracaoWebAssist.getLoginWebAssist());
            classeAssistenciaWebAssistDTO.setSenhaWebAssist(configuracaoWebAssist.getSenhaWebAssit());

            if(_globals.consultarDadosUsuario().getListaVeiculos() != null && !_globals.consultarDadosUsuario().getListaVeiculos().isEmpty()) {
                // A copy is taken, so later changes to this list do not touch the stored user
                // data.
                listaVeiculos = new ArrayList<>(_globals.consultarDadosUsuario().getListaVeiculos());
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            binding.recyclerVeiculosHistoricoWebAssist.setLayoutManager(layoutManager);
            // The adapter receives this activity together with the list, which may be null.
            binding.recyclerVeiculosHistoricoWebAssist.setAdapter(new AdapterVeiculosWebAssist(this, listaVeiculos));

            binding.constraintLayoutPrecisaAjuda.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Métodos de navegação entre etapas
    private void abrirEtapaInformacaoContatoServico() {
        try {
            Intent intent = new Intent(this, InformacaoContatoServicoWebAssistActivity.class);
            // Sent as a serializable extra under the same "assistenciaDTO" key that
            // LocalizacaoPrestadorWebAssistActivity reads.
            intent.putExtra("assistenciaDTO", classeAssistenciaWebAssistDTO);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Métodos de ciclo de seleção do tipo de veiculo
    public void veiculoSelecionadoNovaAssistencia(ClasseVeiculo veiculo) {
        try {
            // Overwrites any vehicle chosen earlier, so the DTO always describes the latest
            // selection.
            classeAssistenciaWebAssistDTO.setChassi(veiculo.getChassi());
            classeAssistenciaWebAssistDTO.setModelo(veiculo.getModelo());
            classeAssistenciaWebAssistDTO.setPlaca(veiculo.getPlaca());

            HashMap<String, String> params = new HashMap<>();
            params.put("login", classeAssistenciaWebAssistDTO.getLoginWebAssist());
            params.put("senha", classeAssistenciaWebAssistDTO.getSenhaWebAssist());
            params.put("chassi", veiculo.getChassi());
            // The user's CPF is sent as "documento" together with the chassis.
            params.put("documento", _globals.consultarDadosUsuario().getCpf());

            // The progress view is shown before the query; the catch below hides it again if
            // building or sending the query throws.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioWebAssist.consultarIdTipoVeiculo(params);
        } catch (Exception e) {
            e.printStackTrace();
            esconderProgress(R.id.progressViewPadrao);
        }
    }

    @Retorno
    public void retornoIdTipoVeiculo(IdTipoVeiculoEventoWebAssist eventoWebAssist) {
        // Hidden before the try, so the spinner is cleared even when parsing the answer throws.
        esconderProgress(R.id.progressViewPadrao);
        try {
            // When the event carries no error of its own, the API body is read; otherwise the
            // event's message is shown.
            if (eventoWebAssist.mensagemErro == null) {
                String mensagemErro = eventoWebAssist.retornoApi.get("mensagemErro").getAsString();
                int codRetorno = eventoWebAssist.retornoApi.get("codRetorno").getAsInt();

                if (codRetorno == 1 && mensagemErro.isEmpty()) {
                    // A "result" that is missing or not an object becomes an empty JsonObject, and
                    // so does a missing "veiculo", so the id ends as "" and the alert is shown.
                    // For example {"veiculo":{"idTipoVeiculo":"3"}} gives "3", which is stored
                    // before the contact step opens.
                    JsonObject jsonObject = eventoWebAssist.retornoApi.get("result") instanceof JsonObject ?
                            eventoWebAssist.retornoApi.get("result").getAsJsonObject() : new JsonObject();

                    JsonObject jsonObjectVeiculo = jsonObject.get("veiculo") instanceof JsonObject ?
                            jsonObject.get("veiculo").getAsJsonObject() : new JsonObject();

                    String idTipoVeiculo = jsonObjectVeiculo.get("idTipoVeiculo") != null ? jsonObjectVeiculo.get("idTipoVeiculo").getAsString() : "";

                    if (!TextUtils.isEmpty(idTipoVeiculo)) {
                        classeAssistenciaWebAssistDTO.setId_Tipo_Veiculo(idTipoVeiculo);
                        abrirEtapaInformacaoContatoServico();
                    } else {
                        UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível identificar o veículo!", null, this);
                    }
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", mensagemErro, null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", eventoWebAssist.mensagemErro, null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing failure, such as a missing "codRetorno" making get return null, ends
            // here with a generic message.
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível identificar o veículo informado!", null, this);
        }
    }
    //endregion

    //region >> Métodos de ciclo de seleção da assistência em histórico
    public void veiculoSelecionadoHistoricoAssistencia(ClasseVeiculo veiculo) {
        try {
            classeAssistenciaWebAssistDTO.setChassi(veiculo.getChassi());
            classeAssistenciaWebAssistDTO.setModelo(veiculo.getModelo());
            classeAssistenciaWebAssistDTO.setPlaca(veiculo.getPlaca());

            consultarHistorico();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void consultarHistorico() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("login", classeAssistenciaWebAssistDTO.getLoginWebAssist());
            params.put("senha", classeAssistenciaWebAssistDTO.getSenhaWebAssist());
            params.put("chassi", classeAssistenciaWebAssistDTO.getChassi());
            params.put("documento", _globals.consultarDadosUsuario().getCpf());

            // The request is sent first and the progress view shown after it;
            // retornoAtendimentoAssociado hides it again.
            repositorioWebAssist.consultarAtendimentoAssociadoComLogin(params);
            mostrarProgress(R.id.progressViewPadrao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Retorno
    public void retornoAtendimentoAssociado(AtendimentoAssociadoEventoWebAssist eventoWebAssist) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (eventoWebAssist.mensagemErro == null) {
                String mensagemErro = eventoWebAssist.retornoAtendimentoAssociado.get("mensagemErro").getAsString();
                int codRetorno = eventoWebAssist.retornoAtendimentoAssociado.get("codRetorno").getAsInt();

                if (codRetorno == 1 && mensagemErro.isEmpty()) {
                    // getAsJsonObject throws when "result" is not an object, which the catch turns
                    // into the history alert.
                    JsonObject jsonObject = eventoWebAssist.retornoAtendimentoAssociado.get("result").getAsJsonObject();

                    // Gson parses "atendimentos" as an array, which Arrays.asList wraps in a
                    // fixed-size list backed by that array.
                    classeAssistenciaWebAssistDTO.setListaHistoricoAtendimento(Arrays.asList(_gson.fromJson(jsonObject.get("atendimentos"), ClasseHistoricoWebAssist[].class)));
                    abrirEtapaHistorico();
                } else {
                    UtilsMobile.mostrarAlertaComBotao("Oops..", mensagemErro, null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", eventoWebAssist.mensagemErro, null, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possivel identificar um historico para este veiculo!", null, this);
        }
    }

    private void abrirEtapaHistorico() {
        try {
            Intent intent = new Intent(this, HistoricoWebAssistActivity.class);
            intent.putExtra("assistenciaDTO", classeAssistenciaWebAssistDTO);
            startActivity(intent);
            // The history screen slides up, unlike the contact step, which slides in from the
            // left.
            overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    @Override
    public void onClick(View view) {
        try {
            // Only the help panel is registered with this listener; it opens the standard
            // assistance phone modal.
            if (view.getId() == binding.constraintLayoutPrecisaAjuda.getId()) {
                UtilsMobile.apresentarModalTelefonesAssistenciaPadrao(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
