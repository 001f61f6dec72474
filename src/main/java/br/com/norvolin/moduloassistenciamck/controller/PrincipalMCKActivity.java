/*
 * Starts the MCK flow. It decodes the module settings into DadosAtendimentoMCK, lists the user's
 * vehicles from Globals and, on a tap, asks the MCK API to open a request for that vehicle.
 * retornoNovoAtendimento, delivered through BusProvider, keeps the returned protocol and opens
 * DadosUsuarioMCKActivity with the data object. The repository is built once in onCreate and
 * reused for each tap.
 */
package br.com.norvolin.moduloassistenciamck.controller;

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
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.databinding.ActivityPrincipalMckBinding;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRetornoNovoAtendimentoMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;
import br.com.norvolin.moduloassistenciamck.eventos.EventoNovoAtendimento;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMCK;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the MCK assistance. The extra "ConfiguracaoModulo" is the JSON of DadosAtendimentoMCK
 * that Controlador builds; it travels on as the Serializable "dadosAtendimentoMCK". Choosing a
 * vehicle opens a request at MCK, whose protocol the later update needs.
 */
public class PrincipalMCKActivity extends BaseActivity {

    private ActivityPrincipalMckBinding binding;
    private DadosAtendimentoMCK dadosAtendimentoMCK;
    private RepositorioMCK repositorioMCK;
    /**
     * Starts empty so the list and the click handler still work when the user has no vehicles. Its
     * positions match the adapter's rows.
     */
    private List<ClasseVeiculo> listaVeiculos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityPrincipalMckBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            // Gson fills the fields whose names match the JSON keys. Fields absent from the JSON
            // stay null, 0 or false.
            dadosAtendimentoMCK = new Gson().fromJson(getIntent().getStringExtra("ConfiguracaoModulo"), DadosAtendimentoMCK.class);
            repositorioMCK = new RepositorioMCK(this, dadosAtendimentoMCK.getLinkAssistencia24Horas());
            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

        Globals globals = new Globals(this);
        AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);
        // The resource title is the fallback. If any step of the association lookup throws, the
        // finally block still sets the title.
        String descricaoApp = getString(R.string.titulo_activity_assistencia24h);
        try {
            descricaoApp = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            textoTitulo.setText(descricaoApp);
        }

        // A null vehicle list keeps the empty listaVeiculos, so the empty view is shown.
        List<ClasseVeiculo> veiculosUsuario = globals.consultarDadosUsuario().getListaVeiculos();
        if (veiculosUsuario != null) {
            listaVeiculos = veiculosUsuario;
        }
        List<String> textos = new ArrayList<>();
        for (ClasseVeiculo veiculo : listaVeiculos) {
            textos.add(veiculo.getPlaca() + " - " + veiculo.getModelo());
        }
        binding.listaVeiculosMCK.setEmptyView(binding.textoSemVeiculosMCK);
        binding.listaVeiculosMCK.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
        // The row position indexes listaVeiculos directly. This holds because textos was built
        // from it in the same order.
        binding.listaVeiculosMCK.setOnItemClickListener((parent, view, position, id) -> abrirAtendimento(listaVeiculos.get(position)));
    }

    /**
     * Copies the vehicle into the shared data before the request, so the reply handler only has to
     * add the protocol. The progress view shown here is hidden in retornoNovoAtendimento.
     */
    private void abrirAtendimento(ClasseVeiculo veiculo) {
        try {
            dadosAtendimentoMCK.setPlaca(veiculo.getPlaca());
            dadosAtendimentoMCK.setModelo(veiculo.getModelo());
            dadosAtendimentoMCK.setChassiVeiculo(veiculo.getChassi());
            mostrarProgress(R.id.progressVeiculosMCK);
            repositorioMCK.novoAtendimento(dadosAtendimentoMCK.getTokenAssistencia(), dadosAtendimentoMCK.getCnpjAssociacao(),
                    veiculo.getChassi(), dadosAtendimentoMCK.getTokenDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes. A transport error shows mensagemErro. An erro flag of true shows
     * erroMensagem. On success the protocol is kept and the next screen opens. A reply without
     * erro, or with an unexpected shape, throws and shows the generic alert.
     */
    @Retorno
    public void retornoNovoAtendimento(EventoNovoAtendimento evento) {
        esconderProgress(R.id.progressVeiculosMCK);
        try {
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (evento.retornoNovoAtendimento.get("erro").getAsBoolean()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoNovoAtendimento.get("erroMensagem").getAsString(), null, this);
            } else {
                ClasseRetornoNovoAtendimentoMCKDTO retorno = new Gson().fromJson(evento.retornoNovoAtendimento, ClasseRetornoNovoAtendimentoMCKDTO.class);
                dadosAtendimentoMCK.setProtocolo(retorno.getProtocolo());

                Intent intent = new Intent(this, DadosUsuarioMCKActivity.class);
                intent.putExtra("dadosAtendimentoMCK", dadosAtendimentoMCK);
                // Started without a request code, so a result set later in the flow never comes
                // back to this screen.
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível abrir o atendimento.", null, this);
        }
    }
}
