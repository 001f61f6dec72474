/*
 * Lets the user pick a cause loaded from the MCK API and answer its questions with switches. The
 * user also enters the number of people and a special-care flag before going on to
 * ConfirmacaoMCKActivity. onCreate starts the cause request, and retornoListaCausas, called
 * through BusProvider, fills the radio group. Checking a radio calls mostrarPerguntas, which
 * rebuilds the switches. abrirConfirmacao validates the input, copies everything into the shared
 * DadosAtendimentoMCK and passes it on. A result of 1 from the next screen is relayed upward and
 * closes this one.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.databinding.ActivityCausaMckBinding;
import br.com.norvolin.moduloassistenciamck.dto.ClasseRespostaChecklistMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;
import br.com.norvolin.moduloassistenciamck.eventos.EventoListaCausas;
import br.com.norvolin.moduloassistenciamck.repositorio.RepositorioMCK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What happened: the cause (from the MCK API), a yes/no answer to each checklist question of that
 * cause, how many people are in the vehicle and whether one needs special care. Then the review.
 */
public class CausaMCKActivity extends BaseActivity {

    private ActivityCausaMckBinding binding;
    private DadosAtendimentoMCK dadosAtendimentoMCK;
    /**
     * Starts empty and is replaced by the reply's causas array. A radio id minus 1 indexes it.
     */
    private JsonArray causas = new JsonArray();
    /**
     * Null until a radio is checked; abrirConfirmacao refuses to go on while it is null.
     */
    private JsonObject causaSelecionada;
    /**
     * Switches for the current cause's questions, in display order, each tagged with its question
     * id.
     */
    private final List<SwitchCompat> respostas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityCausaMckBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            // Changes made to this object on this screen reach the next one only because
            // abrirConfirmacao puts it into that Intent.
            dadosAtendimentoMCK = (DadosAtendimentoMCK) getIntent().getSerializableExtra("dadosAtendimentoMCK");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("O que aconteceu?");

            // Maps a checked radio id back to its cause, for example id 3 gives causas.get(2).
            // This depends on retornoListaCausas setting each id to its position plus 1.
            binding.radioCausasMCK.setOnCheckedChangeListener((grupo, id) -> mostrarPerguntas(causas.get(id - 1).getAsJsonObject()));
            binding.botaoProximoCausaMCK.getBackground().mutate().setTint(corPrimaria);
            binding.botaoProximoCausaMCK.setOnClickListener(v -> abrirConfirmacao());

            // The progress view stays visible until retornoListaCausas hides it, whatever the
            // outcome.
            mostrarProgress(R.id.progressViewPadrao);
            // The list comes back as an EventoListaCausas handled by retornoListaCausas.
            new RepositorioMCK(this, dadosAtendimentoMCK.getLinkAssistencia24Horas())
                    .listarCausas(dadosAtendimentoMCK.getTokenAssistencia(), dadosAtendimentoMCK.getCnpjAssociacao());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lets BusProvider deliver events to this screen's @Retorno method. It is
        // paired with desRegistrar in onStop.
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
        // Result 1 means a later screen ended the flow. Passing 1 up makes each earlier screen
        // close in turn.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    /**
     * Handles three cases. A transport error shows mensagemErro. A reply whose erro flag is true
     * shows erroMensagem. Otherwise each cause becomes a radio button. A missing or mistyped field
     * throws and is caught, showing a generic alert instead.
     */
    @Retorno
    public void retornoListaCausas(EventoListaCausas evento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (evento.retornoListaCausas.get("erro").getAsBoolean()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoListaCausas.get("erroMensagem").getAsString(), null, this);
            } else {
                causas = evento.retornoListaCausas.get("causas").getAsJsonArray();
                // A cause's radio id is its position + 1 (a view id must be positive).
                for (int i = 0; i < causas.size(); i++) {
                    AppCompatRadioButton botao = new AppCompatRadioButton(this);
                    botao.setId(i + 1);
                    botao.setText(causas.get(i).getAsJsonObject().get("descricao").getAsString());
                    binding.radioCausasMCK.addView(botao);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível carregar as causas.", null, this);
        }
    }

    /**
     * Replaces the question switches with those of the given cause. Both the layout and respostas
     * are cleared first, so the two stay in step and answers from a cause checked earlier are not
     * sent.
     */
    private void mostrarPerguntas(JsonObject causa) {
        causaSelecionada = causa;
        binding.linearPerguntasMCK.removeAllViews();
        respostas.clear();
        for (JsonElement elemento : causa.get("perguntas").getAsJsonArray()) {
            JsonObject pergunta = elemento.getAsJsonObject();
            SwitchCompat resposta = new SwitchCompat(this);
            resposta.setText(pergunta.get("descricao").getAsString());
            // The question id travels as the switch's tag and is read back as an int in
            // abrirConfirmacao.
            resposta.setTag(pergunta.get("id").getAsInt());
            binding.linearPerguntasMCK.addView(resposta);
            respostas.add(resposta);
        }
    }

    /**
     * Checks in order: a cause must be checked, then the people count must parse to at least 1.
     * Empty or non-numeric text leaves quantidade at 0 and fails, so "abc" gives 0 and shows the
     * alert. " 2 " trims to 2 and passes.
     */
    private void abrirConfirmacao() {
        if (causaSelecionada == null) {
            UtilsMobile.mostrarAlertaTemporario(0, "Selecione o que aconteceu.", this);
            return;
        }
        int quantidade = 0;
        try {
            quantidade = Integer.parseInt(binding.editQuantidadePessoasMCK.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (quantidade < 1) {
            UtilsMobile.mostrarAlertaTemporario(0, "Informe quantas pessoas estão no veículo.", this);
            return;
        }
        // One answer per displayed switch, with unchecked switches sent as false. A cause with no
        // questions gives an empty list.
        ArrayList<ClasseRespostaChecklistMCKDTO> lista = new ArrayList<>();
        for (SwitchCompat resposta : respostas) {
            lista.add(new ClasseRespostaChecklistMCKDTO((int) resposta.getTag(), resposta.isChecked()));
        }
        dadosAtendimentoMCK.setCausaId(causaSelecionada.get("id").getAsInt());
        dadosAtendimentoMCK.setCausaInformada(causaSelecionada.get("descricao").getAsString());
        dadosAtendimentoMCK.setRespostasChecklist(lista);
        dadosAtendimentoMCK.setQuantidadePessoaNoVeiculo(quantidade);
        dadosAtendimentoMCK.setPessoaEspecialNoLocal(binding.checkPessoaEspecialMCK.isChecked());

        Intent intent = new Intent(this, ConfirmacaoMCKActivity.class);
        intent.putExtra("dadosAtendimentoMCK", dadosAtendimentoMCK);
        // Request code 1; onActivityResult checks only the result code.
        startActivityForResult(intent, 1);
    }
}
