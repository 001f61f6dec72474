/*
 * Walks the user one question at a time through the checklist carried in the
 * ClasseAssistenciaAidDTO intent extra. configurarPerguntaAtual loads the question at
 * _indicePerguntaAtual into a spinner whose entry 0 is a placeholder. The spinner listener records
 * the chosen answer and shows a note field when that answer allows it. The next button validates
 * the input, stores a question/answer pair keyed by question number and moves on. After the last
 * question the answered map is attached to the DTO and ConfirmacaoAidActivity is started for a
 * result. A result code of 1 from it is passed back to this activity's caller and closes this
 * screen.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloassistenciaaid.adapter.AdapterListaRespostasCheckList;
import br.com.norvolin.moduloassistenciaaid.controller.databinding.ActivityCheckListAidBinding;
import br.com.norvolin.moduloassistenciaaid.dto.ClassePerguntaResposta;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseAssistenciaAidDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClassePerguntaDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaCheckListDTO;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseRespostaDTO;
import br.com.norvolin.moduloassistenciaaid.objetodominio.ClassePergunta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckListAidActivity extends BaseActivity {
    private ActivityCheckListAidBinding binding;

    /**
     * Read from the launching intent. configurarComponentesTela dereferences it without a check,
     * so a missing extra ends setup in its catch block before any question is shown.
     */
    private ClasseAssistenciaAidDTO classeAssistenciaAidDTO;
    private ClassePergunta _perguntaAtual;
    private List<ClasseRespostaDTO> _respostasAtuais;
    /**
     * Reset to null for each new question and set only by the spinner listener; the next button
     * reads it once validation has passed.
     */
    private ClasseRespostaDTO _respostaSelecionada;
    /**
     * A zero-based index into the checklist's question list; paired with _totalPergunta, the size
     * of that list, so the question at _totalPergunta - 1 is the last.
     */
    private int _indicePerguntaAtual;
    private int _totalPergunta;

    /**
     * Keyed by each question's number, so two questions sharing a number keep only the later
     * answer.
     */
    private HashMap<String, ClassePerguntaResposta> hashMapChecklistRespondido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityCheckListAidBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);
            getWindow().setStatusBarColor(corPrimaria);

            if (getIntent().hasExtra("classeAssistenciaAidDTO")) {
                classeAssistenciaAidDTO = (ClasseAssistenciaAidDTO) getIntent().getSerializableExtra("classeAssistenciaAidDTO");
            }

            hashMapChecklistRespondido = new HashMap<>();
            // Starts as an empty question so the field is non-null until configurarPerguntaAtual
            // replaces it with the first real one.
            _perguntaAtual = new ClassePergunta();

            configurarComponentesTela();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // Result 1 is passed back with an empty intent and this screen closes as well; any
            // other result leaves the checklist open. requestCode is not checked, so any activity
            // started from here that returns 1 has this effect.
            if (resultCode == 1) {
                setResult(1, new Intent());
                CheckListAidActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoTituloModal = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));

            // Fallback title, kept when the module lookup below throws.
            String descricaoApp = getString(R.string.titulo_activity_assistencia24h);
            try {
                descricaoApp = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                textoTituloModal.setText(descricaoApp);
            }

            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            binding.botaoProximaPergunta.getBackground().mutate().setTint(corPrimaria);

            binding.spinnerRespostaBoleana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    //position is always +1 of the object's position in the arraylist
                    if (position > 0) {
                        binding.imagemCheckChecklist.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo, getTheme()));
                        // Example: with answers [A, B] the spinner holds [Selecione..., A, B], so
                        // position 2 picks B at list index 1.
                        _respostaSelecionada = _respostasAtuais.get(position - 1);
                        // Cleared on every new selection so a note typed for an earlier answer is
                        // not submitted with this one.
                        binding.editRespostaDescritiva.setText("");

                        // Only "Y" shows the note field and only "N" hides it. Any other value
                        // leaves the field's visibility as it was.
                        if (_respostaSelecionada.getPermitir_observacao().equals("Y")) {
                            binding.editRespostaDescritiva.setVisibility(View.VISIBLE);
                            binding.spinnerRespostaBoleana.setVisibility(View.VISIBLE);
                        } else if (_respostaSelecionada.getPermitir_observacao().equals("N")) {
                            binding.editRespostaDescritiva.setVisibility(View.GONE);
                            binding.spinnerRespostaBoleana.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.imagemCheckChecklist.setColorFilter(getResources().getColor(R.color.cor_cinza_baixo, getTheme()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Starts at the first question. _totalPergunta decides both whether a question is
            // shown now and when the next button finishes instead of advancing.
            _indicePerguntaAtual = 0;
            _totalPergunta = classeAssistenciaAidDTO.getChecklistRetornado().getPerguntas().size();

            if (_totalPergunta > 0) {
                configurarPerguntaAtual();
            } else {
                Toast.makeText(this, "Falha ao carregar perguntas. Tente novamente!", Toast.LENGTH_LONG).show();
            }

            binding.botaoProximaPergunta.setOnClickListener(v -> {
                // Rejects the press when the note field is visible but empty, or the spinner is
                // visible and still on the placeholder. So an answer marked "Y" requires a
                // non-empty note.
                if ((binding.editRespostaDescritiva.getVisibility() == View.VISIBLE && TextUtils.isEmpty(binding.editRespostaDescritiva.getText())) || (binding.spinnerRespostaBoleana.getVisibility() == View.VISIBLE && binding.spinnerRespostaBoleana.getSelectedItem().equals("Selecione..."))) {
                    Toast.makeText(getApplicationContext(), "Favor preencher corretamente a resposta!", Toast.LENGTH_LONG).show();
                } else {
                    ClassePerguntaDTO pergunta = new ClassePerguntaDTO();
                    ClasseRespostaDTO resposta = new ClasseRespostaDTO();
                    pergunta.setId(_perguntaAtual.getId());
                    resposta.setId(_respostaSelecionada.getId());

                    // The note is copied only for "Y" answers and set to empty for "N"; any other
                    // value leaves it unset on the DTO.
                    if (_respostaSelecionada.getPermitir_observacao().equals("Y")) {
                        resposta.setObservacao(binding.editRespostaDescritiva.getText().toString());
                    } else if (_respostaSelecionada.getPermitir_observacao().equals("N")) {
                        resposta.setObservacao("");
                    }

                    ClassePerguntaResposta perguntaResposta = new ClassePerguntaResposta();
                    perguntaResposta.setPergunta(pergunta);
                    perguntaResposta.setResposta(resposta);
                    hashMapChecklistRespondido.put(_perguntaAtual.getNumero_pergunta(), perguntaResposta);

                    // Example: with 3 questions the last index is 2. Presses at indices 0 and 1
                    // advance, and the press at index 2 finishes.
                    if (_indicePerguntaAtual < _totalPergunta - 1) {
                        _indicePerguntaAtual++;
                        configurarPerguntaAtual();
                    } else {
                        ClasseRespostaCheckListDTO respostaCheckList = new ClasseRespostaCheckListDTO();
                        respostaCheckList.setPerguntaResposta(hashMapChecklistRespondido);

                        Toast.makeText(getApplicationContext(), "Checklist finalizado!", Toast.LENGTH_SHORT).show();

                        Intent intentConfirmacao = new Intent(getApplicationContext(), ConfirmacaoAidActivity.class);
                        // The answered map goes onto the same DTO received from the intent, which
                        // is then passed whole to the confirmation screen.
                        classeAssistenciaAidDTO.setChecklistRespondido(respostaCheckList);
                        intentConfirmacao.putExtra("classeAssistenciaAidDTO", classeAssistenciaAidDTO);
                        // Request code 1. The outcome returns through onActivityResult, which
                        // decides whether this screen closes too.
                        startActivityForResult(intentConfirmacao, 1);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects _indicePerguntaAtual to be inside the question list. An out-of-range index throws,
     * and the catch then leaves the previous question's text and spinner on screen.
     */
    private void configurarPerguntaAtual() {
        try {
            // Hidden first, so the note field reappears only when the spinner listener selects a
            // "Y" answer for this question.
            binding.editRespostaDescritiva.setVisibility(View.GONE);
            _perguntaAtual = classeAssistenciaAidDTO.getChecklistRetornado().getPerguntas().get(_indicePerguntaAtual);
            _respostasAtuais = _perguntaAtual.getRespostas();
            // Cleared so the previous question's answer cannot be carried over to this one.
            _respostaSelecionada = null;
            binding.textoPergunta.setText(_perguntaAtual.getDescricao());

            // A question with no answers gets a spinner holding only the placeholder, so the last
            // question's options are not shown.
            if (_perguntaAtual.getRespostas().size() > 0) {
                // setting the adapter for spinner choice selection
                List<String> listaRespostas = new ArrayList<>();
                //inserted index = 0 value so that we can configure the initial
                //"'Selecione...' text in the spinner of boolean option
                listaRespostas.add("Selecione...");

                for (int i = 0; i < _respostasAtuais.size(); i++) {
                    listaRespostas.add(_respostasAtuais.get(i).getDescricao());
                }

                // A fresh adapter per question puts the spinner back on the placeholder, so every
                // question needs its own choice before the next button accepts it.
                AdapterListaRespostasCheckList adapterRespostasCheckList = new AdapterListaRespostasCheckList(this, listaRespostas);
                binding.spinnerRespostaBoleana.setAdapter(adapterRespostasCheckList);
                // The keyboard is hidden only after a question with answers is loaded, since a
                // note typed for the previous question may have left it open.
                fecharTecladoAoConfigurarProximaPergunta();
            } else {
                List<String> listaRespostas = new ArrayList<>();
                listaRespostas.add("Selecione...");
                binding.spinnerRespostaBoleana.setAdapter(new AdapterListaRespostasCheckList(this, listaRespostas));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fecharTecladoAoConfigurarProximaPergunta() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

            // Uses the note field's window token. The field belongs to this activity's window, so
            // the call works even while the field is GONE.
            inputMethodManager.hideSoftInputFromWindow(binding.editRespostaDescritiva.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
