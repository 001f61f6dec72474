/*
 * Shows the vehicle and the number of checklist answers for the request handed over by the
 * previous screen. On the button it builds a JSON body from the request, the stored user data and
 * the answers, and passes it to RepositorioAid. The reply arrives as an AtendimentoAidEvento in
 * retornoAtendimento, which shows either an error alert or the protocol. The activity stays
 * registered with BusProvider only between onStart and onStop.
 */
package br.com.norvolin.moduloassistenciaaid.controller;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciaaid.controller.databinding.ActivityConfirmacaoAidBinding;
import br.com.norvolin.moduloassistenciaaid.novoatendimento.ClasseAssistenciaAidDTO;
import br.com.norvolin.moduloassistenciaaid.repositorio.RepositorioAid;
import br.com.norvolin.moduloassistenciaaid.repositorio.eventos.AtendimentoAidEvento;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Review of the AID request (extra "classeAssistenciaAidDTO"): "Confirmar" sends it to the AID
 * API and, once the protocol is shown, returns result 1 so the flow closes.
 */
public class ConfirmacaoAidActivity extends BaseActivity {

    /**
     * View binding inflated in onCreate; the screen's texts and the confirm button are reached
     * through it.
     */
    private ActivityConfirmacaoAidBinding binding;
    private ClasseAssistenciaAidDTO assistencia;
    /**
     * Built in onCreate with the API address from the request's configuration, so every call from
     * this screen goes to that address.
     */
    private RepositorioAid repositorioAid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityConfirmacaoAidBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            // Cast from the serialised extra; every later read of configuration, vehicle and
            // checklist depends on it, and any exception in this block only prints its stack
            // trace.
            assistencia = (ClasseAssistenciaAidDTO) getIntent().getSerializableExtra("classeAssistenciaAidDTO");
            repositorioAid = new RepositorioAid(this, assistencia.getConfiguracao().getLinkAssistencia24Horas());

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Confirmação");

            binding.textoVeiculoAid.setText(String.format("%s / %s", assistencia.getVeiculo().getPlaca(), assistencia.getVeiculo().getModelo()));
            // With five answers the text reads "5 respostas no checklist".
            binding.textoChecklistAid.setText(String.format("%d respostas no checklist",
                    assistencia.getChecklistRespondido().getPerguntaResposta().size()));
            // mutate() gives this button its own drawable, so the tint does not spread to other
            // views that share the same background resource.
            binding.botaoConfirmarAid.getBackground().mutate().setTint(corPrimaria);
            binding.botaoConfirmarAid.setOnClickListener(v -> enviarAtendimento());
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

    private void enviarAtendimento() {
        try {
            // CPF, name and phone come from the stored user data, while the intervener id and
            // password come from the request's configuration.
            ClasseAssociado associado = new Globals(this).consultarDadosUsuario();
            JsonObject corpo = new JsonObject();
            corpo.addProperty("id_interveniente", assistencia.getConfiguracao().getIdInterveniente());
            corpo.addProperty("senha", assistencia.getConfiguracao().getSenhaAssociacao());
            corpo.addProperty("placa", assistencia.getVeiculo().getPlaca());
            corpo.addProperty("chassi", assistencia.getVeiculo().getChassi());
            corpo.addProperty("tipo_veiculo", assistencia.getVeiculo().getId_Tipo_Veiculo());
            corpo.addProperty("cpf", associado.getCpf());
            corpo.addProperty("nome", associado.getNome());
            corpo.addProperty("telefone", associado.getDdd_celular() + associado.getTelefone_celular());
            // Gson turns the answers into a JSON tree, so they are nested in the body rather than
            // sent as a quoted string.
            corpo.add("checklist", new Gson().toJsonTree(assistencia.getChecklistRespondido().getPerguntaResposta()));
            // The progress stays up until retornoAtendimento hides it.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioAid.abrirAtendimento(corpo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not called anywhere in this class. The outcome is chosen in this order: a transport error
     * message, then "sucesso" false with the server's "mensagem", and otherwise the protocol. A
     * missing member makes Gson's get return null, and the catch then shows the generic message.
     */
    @Retorno
    public void retornoAtendimento(AtendimentoAidEvento evento) {
        // Hidden before the branches, so every outcome, including the catch, clears the progress.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (evento.mensagemErro != null) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.mensagemErro, null, this);
            } else if (!evento.retornoAtendimento.get("sucesso").getAsBoolean()) {
                UtilsMobile.mostrarAlertaComBotao("Oops..", evento.retornoAtendimento.get("mensagem").getAsString(), null, this);
            } else {
                // Not cancelable, so Ok is the only way to close it, and the result is always set
                // before finishing.
                new AlertDialog.Builder(this, R.style.CustomAlertDialog)
                        .setTitle("Sucesso!")
                        .setMessage("Solicitação enviada. Protocolo: " + evento.retornoAtendimento.get("protocolo").getAsString())
                        .setPositiveButton("Ok", (dialog, which) -> {
                            // Set before finish() so the result is delivered when the activity
                            // closes.
                            setResult(1, new Intent());
                            finish();
                        })
                        .setCancelable(false)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível enviar a solicitação.", null, this);
        }
    }
}
