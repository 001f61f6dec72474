/*
 * Reads the AID configuration from the intent, titles the screen with the association's module
 * name and lists the stored vehicles as "placa - modelo". A tap keeps that vehicle and sends its
 * type, with the configuration's credentials, to RepositorioAid. The reply arrives as a
 * ChecklistAidEvento in retornoChecklist. That method either shows an alert or packs the
 * configuration, the vehicle and the parsed checklist into a ClasseAssistenciaAidDTO and opens
 * CheckListAidActivity.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciaaid.controller.databinding.ActivityPrincipalAidBinding;
import br.com.norvolin.moduloassistenciaaid.dto.ClasseConfiguracaoAid;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseAssistenciaAidDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseChecklistDTO;
import br.com.norvolin.moduloassistenciaaid.repositorio.RepositorioAid;
import br.com.norvolin.moduloassistenciaaid.repositorio.eventos.ChecklistAidEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the AID assistance (extra "ConfiguracaoAssistencia"): lists the associate's vehicles;
 * the chosen one gets the checklist from the AID API and goes on to CheckListAidActivity.
 */
public class PrincipalAidActivity extends BaseActivity {

    private ActivityPrincipalAidBinding binding;
    private ClasseConfiguracaoAid configuracaoAid;
    private RepositorioAid repositorioAid;
    /**
     * Starts empty so it is never null; the adapter texts are built from it in the same order, so
     * a tapped row's position indexes the matching vehicle.
     */
    private List<ClasseVeiculo> listaVeiculos = new ArrayList<>();
    /**
     * Set when the request goes out and read in retornoChecklist, which receives only the event.
     */
    private ClasseVeiculo veiculoSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityPrincipalAidBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            configuracaoAid = (ClasseConfiguracaoAid) getIntent().getSerializableExtra("ConfiguracaoAssistencia");
            // Every request from this screen goes to the configuration's API address.
            repositorioAid = new RepositorioAid(this, configuracaoAid.getLinkAssistencia24Horas());
            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration lasts only while the activity is started; onStop undoes it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    private void configurarLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.setBackgroundColor(corPrimaria);
        findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

        // One Globals instance serves both the association data for the title and the user data
        // for the vehicle list.
        Globals globals = new Globals(this);
        AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);
        String descricaoApp = getString(R.string.titulo_activity_assistencia24h);
        // Any exception along this chain keeps the string-resource title, and finally sets
        // whichever value stands.
        try {
            descricaoApp = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            textoTitulo.setText(descricaoApp);
        }

        // A null vehicle list leaves the empty list in place, and the empty view then shows
        // textoSemVeiculosAid.
        List<ClasseVeiculo> veiculosUsuario = globals.consultarDadosUsuario().getListaVeiculos();
        if (veiculosUsuario != null) {
            listaVeiculos = veiculosUsuario;
        }
        List<String> textos = new ArrayList<>();
        for (ClasseVeiculo veiculo : listaVeiculos) {
            textos.add(veiculo.getPlaca() + " - " + veiculo.getModelo());
        }
        binding.listaVeiculosAid.setEmptyView(binding.textoSemVeiculosAid);
        binding.listaVeiculosAid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
        // With two vehicles, tapping row 0 passes listaVeiculos.get(0), the first one listed.
        binding.listaVeiculosAid.setOnItemClickListener((parent, view, position, id) -> consultarChecklist(listaVeiculos.get(position)));
    }

    /**
     * Only the credentials and the vehicle type go in this body; plate and chassis are sent later
     * with the request itself.
     */
    private void consultarChecklist(ClasseVeiculo veiculo) {
        try {
            veiculoSelecionado = veiculo;
            JsonObject corpo = new JsonObject();
            corpo.addProperty("id_interveniente", configuracaoAid.getIdInterveniente());
            corpo.addProperty("senha", configuracaoAid.getSenhaAssociacao());
            corpo.addProperty("tipo_veiculo", veiculo.getId_Tipo_Veiculo());
            mostrarProgress(R.id.progressViewPadrao);
            repositorioAid.consultarChecklist(corpo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in the same order as the request reply: transport error, then "sucesso" false with
     * the server's "mensagem", and otherwise success. A missing member leads through the catch to
     * the generic alert.
     */
    @Retorno
    public void retornoChecklist(ChecklistAidEvento evento) {
        // Hidden before any branch, so a failed parse does not leave the progress showing.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (!evento.retornoChecklist.get("sucesso").getAsBoolean()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoChecklist.get("mensagem").getAsString(), null, this);
            } else {
                ClasseAssistenciaAidDTO assistencia = new ClasseAssistenciaAidDTO();
                assistencia.setConfiguracao(configuracaoAid);
                assistencia.setVeiculo(veiculoSelecionado);
                // Gson maps the "checklist" member onto ClasseChecklistDTO.
                assistencia.setChecklistRetornado(new Gson().fromJson(evento.retornoChecklist.get("checklist"), ClasseChecklistDTO.class));

                Intent intent = new Intent(this, CheckListAidActivity.class);
                intent.putExtra("classeAssistenciaAidDTO", assistencia);
                // Started without waiting for a result, so this list stays beneath the next
                // screen.
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível carregar o checklist.", null, this);
        }
    }
}
