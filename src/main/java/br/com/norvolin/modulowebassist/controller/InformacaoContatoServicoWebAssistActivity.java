/*
 * Fills the requester's name and masked phone from the stored associate. It then asks the
 * assistance repository for the event types and services of the vehicle type, while registered on
 * the bus from onStart to onStop. The answer fills two spinners whose first entry is a
 * placeholder. On "next", the chosen items, requester and phone are written onto the shared
 * request object before the address step opens. A result of 1 from later steps makes this screen
 * finish with 1 as well.
 */
package br.com.norvolin.modulowebassist.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.databinding.ActivityInformacaoContatoServicoWebassistBinding;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.objetodominio.ClasseItemWebAssist;
import br.com.norvolin.modulowebassist.repositorio.RepositorioWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.ServicosEventoWebAssist;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * First step of a new WebAssist request: who asks and on which phone, what happened and which
 * service is needed; the events and services come from WebAssist for the vehicle's type.
 */
public class InformacaoContatoServicoWebAssistActivity extends BaseActivity {

    private ActivityInformacaoContatoServicoWebassistBinding binding;
    private ClasseAssistenciaWebAssistDTO assistencia;
    /**
     * Both lists start empty and are replaced by the parsed arrays when the answer arrives. Before
     * that the spinners have no adapter, so abrirEtapaEndereco rejects the form.
     */
    private List<ClasseItemWebAssist> eventos = new ArrayList<>();
    private List<ClasseItemWebAssist> servicos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityInformacaoContatoServicoWebassistBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            assistencia = (ClasseAssistenciaWebAssistDTO) getIntent().getSerializableExtra("assistenciaDTO");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(getString(R.string.titulo_activity_assistencia24h));

            ClasseAssociado associado = new Globals(this).consultarDadosUsuario();
            binding.editSolicitanteWebAssist.setText(associado.getNome());
            // The watcher is attached before the prefill, so setText on the next line also passes
            // through it.
            binding.editTelefoneWebAssist.addTextChangedListener(UtilsMobile.formatarMascara(binding.editTelefoneWebAssist, "(##)#####-####"));
            binding.editTelefoneWebAssist.setText(UtilsMobile.mascaraTelefoneBR(associado.getDdd_celular() + associado.getTelefone_celular()));
            binding.botaoProximoContatoWebAssist.getBackground().mutate().setTint(corPrimaria);
            binding.botaoProximoContatoWebAssist.setOnClickListener(v -> abrirEtapaEndereco());

            // Query parameters are the stored login, the stored password and the vehicle type id
            // taken from the request object.
            HashMap<String, String> params = new HashMap<>();
            params.put("login", assistencia.getLoginWebAssist());
            params.put("senha", assistencia.getSenhaWebAssist());
            params.put("idTipoVeiculo", assistencia.getId_Tipo_Veiculo());
            // retornoServicos hides this progress view first, whatever the outcome.
            mostrarProgress(R.id.progressViewPadrao);
            // The answer is expected as a ServicosEventoWebAssist event, handled by
            // retornoServicos.
            new RepositorioWebAssist(this, assistencia.getLinkAssistencia24Horas()).consultarServicos(params);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only the result code decides.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    @Retorno
    public void retornoServicos(ServicosEventoWebAssist evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            // Three outcomes. A transport error shows its text. A reply whose codRetorno is not 1
            // shows its own mensagemErro. Otherwise the reply carries both lists under "result".
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (evento.retornoServicos.get("codRetorno").getAsInt() != 1) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoServicos.get("mensagemErro").getAsString(), null, this);
            } else {
                JsonObject result = evento.retornoServicos.get("result").getAsJsonObject();
                // Arrays.asList gives a fixed-size list backed by the parsed array. Afterwards it
                // is only read by index.
                eventos = Arrays.asList(new Gson().fromJson(result.get("tiposEvento"), ClasseItemWebAssist[].class));
                servicos = Arrays.asList(new Gson().fromJson(result.get("servicos"), ClasseItemWebAssist[].class));
                binding.spinnerEventoWebAssist.setAdapter(adapterOpcoes(eventos));
                binding.spinnerServicoWebAssist.setAdapter(adapterOpcoes(servicos));
            }
        } catch (Exception e) {
            // A missing key makes get return null and then throw, and a wrong JSON type also
            // throws. Both end in this generic alert.
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível carregar os serviços.", null, this);
        }
    }

    // Position 0 is "Selecione...", so option i sits at position i + 1.
    private ArrayAdapter<String> adapterOpcoes(List<ClasseItemWebAssist> opcoes) {
        List<String> textos = new ArrayList<>();
        textos.add("Selecione...");
        for (ClasseItemWebAssist opcao : opcoes) {
            // Only the description is shown. The chosen item is found again later by its position.
            textos.add(opcao.getDescricao());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, textos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void abrirEtapaEndereco() {
        String solicitante = binding.editSolicitanteWebAssist.getText().toString().trim();
        String telefone = binding.editTelefoneWebAssist.getText().toString();
        int posicaoEvento = binding.spinnerEventoWebAssist.getSelectedItemPosition();
        int posicaoServico = binding.spinnerServicoWebAssist.getSelectedItemPosition();
        // The full mask "(##)#####-####" is 14 characters, and the check accepts 13 or more. A
        // spinner position is -1 when no adapter is set and 0 on the placeholder, and both are
        // rejected.
        if (solicitante.isEmpty() || telefone.length() < 13 || posicaoEvento < 1 || posicaoServico < 1) {
            UtilsMobile.mostrarAlertaTemporario(0, "Preencha o solicitante, o telefone, o evento e o serviço.", this);
            return;
        }
        assistencia.setSolicitante(solicitante);
        // The list holds only the one typed phone, still with its mask characters.
        assistencia.setTelefones(new ArrayList<>(Arrays.asList(telefone)));
        // Subtract 1 to skip the placeholder. Example: spinner position 3 gives eventos index 2.
        assistencia.setEvento(eventos.get(posicaoEvento - 1));
        assistencia.setServico(servicos.get(posicaoServico - 1));

        Intent intent = new Intent(this, EnderecoWebAssistActivity.class);
        intent.putExtra("assistenciaDTO", assistencia);
        // Request code 1. onActivityResult looks only at the result code.
        startActivityForResult(intent, 1);
    }
}
