/*
 * Lists an event's checklist documents and lets the user attach images to each one. The "next"
 * button is enabled only when every document has at least one image. Tapping a document records
 * its position and sends the shared EstruturaAuxiliarEvento to the attach screen. On RESULT_OK,
 * the JSON array stored under "imagemDocumento" in the "MyPref" preferences is read back, and the
 * matching images are counted into that document. A RESULT_FIRST_USER, from a child screen or from
 * the back confirmation, finishes this screen with the same code so the whole chain closes.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.adapters.AdapterDocumentosChecklist;
import br.com.norvolin.moduloeventos.adapters.ListenerDocumentoChecklistSelecionado;
import br.com.norvolin.moduloeventos.databinding.ActivityOpcoesAnexarImagemEventoBinding;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDocumentoEventos;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoChecklist;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaAuxiliarEvento;

import com.google.gson.Gson;

public class OpcoesAnexarImagemDocumentoEventoActivity extends BaseActivity implements View.OnClickListener, ListenerDocumentoChecklistSelecionado {

    private ActivityOpcoesAnexarImagemEventoBinding binding;

    /**
     * Event state carried between screens; replaced by the intent extra when one is present,
     * otherwise left as an empty instance.
     */
    private EstruturaAuxiliarEvento estruturaAuxiliarEvento;

    private AdapterDocumentosChecklist adapterDocumentosChecklist;

    private Gson gson;

    /**
     * Position of the document last tapped in the list. documentoSelecionado sets it before
     * launching the attach screen, and onActivityResult uses it to index getListaDocumentos, so it
     * must match the adapter's list order.
     */
    private int indiceDocumentoSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            binding = ActivityOpcoesAnexarImagemEventoBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            estruturaAuxiliarEvento = new EstruturaAuxiliarEvento();
            gson = new Gson();
            if (getIntent().hasExtra("estruturaAuxiliarEvento")) {
                estruturaAuxiliarEvento = (EstruturaAuxiliarEvento) getIntent().getSerializableExtra("estruturaAuxiliarEvento");
            }
            configurarLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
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

    /**
     * Only the "Sim" button acts. It returns RESULT_FIRST_USER so the previous screen can also
     * close. "Cancelar" keeps the user here.
     */
    @Override
    public void onBackPressed() {
        try {
            UtilsMobile.mostrarAlertaComDoisBotoes("Atenção", "Deseja voltar para a tela de seleção de veículo?", "Cancelar", "Sim", (dialog, which) -> {
            }, (dialog, which) -> {
                setResult(RESULT_FIRST_USER, new Intent());
                finish();
            }, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The request code is not examined, so a RESULT_FIRST_USER from either the attach
            // screen or the terms screen ends this one too.
            if (resultCode == RESULT_FIRST_USER) {
                setResult(RESULT_FIRST_USER, new Intent());
                finish();
            } else if (resultCode == RESULT_OK) {
                // The shared preference file name matches the one PrincipalEventosActivity clears
                // in onStart, so stored images start empty for each new flow from that screen.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                String datasaved = sharedPreferences.getString("imagemDocumento", null);

                ClasseDocumentoEventos[] classeDocumentoListDTOs = gson.fromJson(datasaved, ClasseDocumentoEventos[].class);

                // Resetting to zero first means a document whose images were all removed ends with
                // a count of 0 rather than its old value.
                estruturaAuxiliarEvento.getListaDocumentos().get(indiceDocumentoSelecionado).setQuantidadeDocumentos(0);

                int quantidadeItens = 0;
                // Counts entries whose id_checklistevento text equals the selected document's id.
                // For example, with three stored entries where two have "7" and the selected id is
                // 7, the count ends at 2 and the third is ignored.
                for (ClasseDocumentoEventos classeDocumentoEventos: classeDocumentoListDTOs) {
                    if (classeDocumentoEventos.getId_checklistevento().equals(String.valueOf(estruturaAuxiliarEvento.getDocumentoChecklistEventoSelecionado().getId()))) {
                        quantidadeItens++;
                        estruturaAuxiliarEvento.getListaDocumentos().get(indiceDocumentoSelecionado).setQuantidadeDocumentos(quantidadeItens);
                    }
                }
                // The adapter holds the same list object, so refreshing it shows the new counts
                // without rebuilding the adapter.
                adapterDocumentosChecklist.notifyDataSetChanged();

                validarTodosDocumentosPreenchidos();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All-or-nothing check: the flag becomes true for each filled document and stops at the first
     * one with zero. An empty document list leaves it false, so the button stays disabled.
     */
    private void validarTodosDocumentosPreenchidos() {
        try {
            boolean preenchido = false;

            for (ClasseEventoChecklist classeEventoChecklist: estruturaAuxiliarEvento.getListaDocumentos()) {
                if (classeEventoChecklist.getQuantidadeDocumentos() > 0) {
                    preenchido = true;
                } else {
                    preenchido = false;
                    break;
                }
            }

            mudarEstadoBotaoProximo(preenchido);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            AppCompatTextView textoTitulo = findViewById(R.id.text_title_activity_modal);
            setSupportActionBar(toolbar);

            textoTitulo.setText("Anexar Imagem");
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icone_voltar, null));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            toolbar.setBackgroundColor(corPrimaria);

            binding.imagemIconeCalendarioAnexoImagemEvento.getDrawable().mutate().setTint(corPrimaria);

            binding.textoSubtituloImagemAnexoEvento.setTextColor(corPrimaria);

            binding.botaoProximoAnexarImagemEvento.setOnClickListener(this);
            // Starts disabled until onActivityResult shows that every document has images.
            mudarEstadoBotaoProximo(false);

            binding.textViewProtocoloEvento.setText(String.format("Seu PROTOCOLO é %s", estruturaAuxiliarEvento.getProtocoloAtual()));

            configurarRecyclerView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configurarRecyclerView() {
        try {
            // The listener argument is this activity, so taps arrive in documentoSelecionado.
            adapterDocumentosChecklist = new AdapterDocumentosChecklist(estruturaAuxiliarEvento.getListaDocumentos(), this, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            binding.recyclerViewDocumentosChecklist.setLayoutManager(layoutManager);
            binding.recyclerViewDocumentosChecklist.setAdapter(adapterDocumentosChecklist);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void mudarEstadoBotaoProximo(boolean estado) {
        try {
            // mutate() lets the tint affect only this button's background drawable and not other
            // views sharing the same drawable. Gray plus setEnabled(false) marks the disabled
            // state.
            binding.botaoProximoAnexarImagemEvento.getBackground().mutate().setTint(estado ? corPrimaria : getColor(R.color.cor_cinza_baixo));
            binding.botaoProximoAnexarImagemEvento.setEnabled(estado);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void abrirTelaTermosEvento() {
        try {
            Intent intent = new Intent(OpcoesAnexarImagemDocumentoEventoActivity.this, TermosEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            // Launched for result so a RESULT_FIRST_USER coming back from the terms screen also
            // closes this one.
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == binding.botaoProximoAnexarImagemEvento.getId()) {
                abrirTelaTermosEvento();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void documentoSelecionado(ClasseEventoChecklist classeEventoChecklist, int posicao) {
        try {
            indiceDocumentoSelecionado = posicao;
            estruturaAuxiliarEvento.setDocumentoChecklistEventoSelecionado(classeEventoChecklist);

            Intent intent = new Intent(OpcoesAnexarImagemDocumentoEventoActivity.this, AnexarImagemEventoActivity.class);
            intent.putExtra("estruturaAuxiliarEvento", estruturaAuxiliarEvento);
            startActivityForResult(intent, 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
