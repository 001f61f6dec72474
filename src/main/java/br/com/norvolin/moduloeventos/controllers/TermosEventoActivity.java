/*
 * Shows the event's protocol with its terms and lets the send button work only while the
 * acceptance box is ticked. Pressing the button calls enviarDocumentoAtual. The answer comes back
 * through BusProvider into retornoCadastrarDocumento, which either sends the next file or opens
 * the closing dialog; the activity is registered on the bus between onStart and onStop.
 * indiceDocumentoAtual is the cursor these methods share, so each request waits for the answer to
 * the one before it.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.databinding.ActivityTermosEventoBinding;
import br.com.norvolin.moduloeventos.estruturaDTO.ClasseCadastrarDocumento;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDocumentoEventos;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;
import br.com.norvolin.moduloeventos.repositorio.RepositorioEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarDocumentoEvento;

import com.google.gson.Gson;

/**
 * Terms of the event's documents. Once accepted, the files kept under "MyPref"/"imagemDocumento"
 * are sent one by one to the event, and result 1 closes the whole flow.
 */
public class TermosEventoActivity extends BaseActivity implements View.OnClickListener, ListenerAlertaSucessoFechado {

    private ActivityTermosEventoBinding binding;
    private Globals globals;
    private Gson gson;
    private RepositorioEventos repositorioEventos;
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;
    /**
     * Pending files, read once in onCreate and never reloaded, so files added to the preference
     * later are not sent by this screen.
     */
    private ClasseDocumentoEventos[] documentos;
    /**
     * Position of the next file to send. It advances only in retornoCadastrarDocumento after a
     * confirmed success, so it also counts the files already accepted.
     */
    private int indiceDocumentoAtual = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityTermosEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            globals = new Globals(this);
            gson = new Gson();
            repositorioEventos = new RepositorioEventos(this);
            estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
            // A missing key yields "[]" and so an empty array, and then onClick never starts a
            // send.
            documentos = gson.fromJson(getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                    .getString("imagemDocumento", "[]"), ClasseDocumentoEventos[].class);

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView titulo = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);
            titulo.setText("Termos");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);

            binding.textoProtocoloTermosEvento.setTextColor(corPrimaria);
            binding.textoProtocoloTermosEvento.setText(String.format("Protocolo %s", estruturaAuxiliarEvento.getProtocoloAtual()));
            binding.botaoEnviarTermosEvento.setOnClickListener(this);
            // The button starts disabled and tinted grey; the checkbox listener below turns it
            // back on only while the terms box is ticked.
            mudarEstadoBotaoEnviar(false);
            binding.checkAceiteTermosEvento.setOnCheckedChangeListener((botao, marcado) -> mudarEstadoBotaoEnviar(marcado));
        } catch (Exception ex) {
            ex.printStackTrace();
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

    private void mudarEstadoBotaoEnviar(boolean habilitado) {
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views that share the same background resource.
        binding.botaoEnviarTermosEvento.getBackground().mutate().setTint(habilitado ? corPrimaria : getColor(R.color.cor_cinza_baixo));
        binding.botaoEnviarTermosEvento.setEnabled(habilitado);
    }

    /** Sends the file at indiceDocumentoAtual; after a refusal, sending again resumes there. */
    private void enviarDocumentoAtual() {
        try {
            ClasseCadastrarDocumento classeCadastrarDocumento = new ClasseCadastrarDocumento();
            classeCadastrarDocumento.setDocumento(documentos[indiceDocumentoAtual]);
            classeCadastrarDocumento.setCodigoAssociacao(globals.consultarCodigoAssociacaoLoginUsuario());
            classeCadastrarDocumento.setSessaoAplicativo(globals.consultarEntradaSessaoAplicativo());

            // The progress view is shown before the asynchronous request.
            // retornoCadastrarDocumento hides it, or the catch below hides it at once if building
            // or sending the request throws.
            mostrarProgress(R.id.progressViewPadrao);
            repositorioEventos.cadastrarDocumentoEvento(gson.toJson(classeCadastrarDocumento));
        } catch (Exception ex) {
            esconderProgress(R.id.progressViewPadrao);
            ex.printStackTrace();
        }
    }

    @Retorno
    public void retornoCadastrarDocumento(CadastrarDocumentoEvento cadastrarDocumentoEvento) {
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (cadastrarDocumentoEvento.mensagemErro == null) {
                // With three files, successes at index 0 and 1 move the index to 2 and send the
                // third. Its success makes the index 3, equal to the length, and the closing
                // dialog opens with this activity as its listener.
                if (cadastrarDocumentoEvento.retornoCadastroDocumento.get("Sucesso").getAsBoolean()) {
                    indiceDocumentoAtual++;
                    if (indiceDocumentoAtual < documentos.length) {
                        enviarDocumentoAtual();
                    } else {
                        new AlertDialogPadraoEvento(this, R.style.AlertAcessoGpsLocalizacao, "Documentos enviados",
                                getResources().getString(R.string.descricao_documentos_evento_enviados), "Concluir", this).show();
                    }
                } else {
                    // A refusal leaves the index unchanged, so the next tap on the button resends
                    // this same file without repeating the earlier ones.
                    UtilsMobile.mostrarAlertaComBotao("Oops..", cadastrarDocumentoEvento.retornoCadastroDocumento.get("RetornoErro").getAsString(), null, this);
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops..", cadastrarDocumentoEvento.mensagemErro, null, this);
            }
        } catch (Exception ex) {
            // Any exception, such as a missing "Sucesso" key, ends here with a generic message and
            // leaves the index where it was.
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível enviar os documentos do evento", null, this);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Because of the index check, a tap after the last confirmed file, or with no files at
        // all, does nothing.
        if (v.getId() == binding.botaoEnviarTermosEvento.getId() && indiceDocumentoAtual < documentos.length) {
            enviarDocumentoAtual();
        }
    }

    @Override
    public void botaoContinuarPressionado() {
        // Result code 1 with an empty intent is what the calling screen gets back when the
        // dialog's button is pressed.
        setResult(1, new Intent());
        finish();
    }
}
