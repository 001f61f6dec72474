/*
 * Reads an origin address and an optional destination address from two instances of the same
 * address form. It writes them onto the request object received in the "assistenciaDTO" extra and
 * sends that object on to the confirmation screen. The origin needs a street and a city. The
 * destination is kept only when its street is filled.
 */
package br.com.norvolin.modulowebassist.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.R;
import br.com.norvolin.modulowebassist.databinding.ActivityEnderecoWebassistBinding;
import br.com.norvolin.modulowebassist.databinding.EnderecoWebassistBinding;
import br.com.norvolin.modulowebassist.dto.ClasseAssistenciaWebAssistDTO;
import br.com.norvolin.modulowebassist.dto.ClasseEnderecoWebAssistDTO;

/**
 * Second step of a new WebAssist request: where the vehicle is (required) and, for a tow, where
 * it goes; then the review. Result 1 from the review is passed back up.
 */
public class EnderecoWebAssistActivity extends BaseActivity {

    private ActivityEnderecoWebassistBinding binding;
    private ClasseAssistenciaWebAssistDTO assistencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, which leaves a partly built screen instead
        // of a crash.
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityEnderecoWebassistBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            // Precondition: the previous step must put this extra, because abrirEtapaConfirmacao
            // writes into the object.
            assistencia = (ClasseAssistenciaWebAssistDTO) getIntent().getSerializableExtra("assistenciaDTO");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(getString(R.string.titulo_activity_assistencia24h));

            binding.botaoProximoEnderecoWebAssist.getBackground().mutate().setTint(corPrimaria);
            binding.botaoProximoEnderecoWebAssist.setOnClickListener(v -> abrirEtapaConfirmacao());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child screen that ends with result 1 also closes
        // this one.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    private void abrirEtapaConfirmacao() {
        EnderecoWebassistBinding origem = binding.enderecoOrigemWebAssist;
        EnderecoWebassistBinding destino = binding.enderecoDestinoWebAssist;
        // Values are trimmed first, so spaces alone count as empty. The number, district and state
        // fields may stay empty.
        if (TextUtils.isEmpty(texto(origem.editLogradouroWebAssist)) || TextUtils.isEmpty(texto(origem.editCidadeWebAssist))) {
            UtilsMobile.mostrarAlertaTemporario(0, "Informe o logradouro e a cidade de origem.", this);
            return;
        }
        assistencia.setEnderecoOrigem(ler(origem));
        // Example: destination street left blank but destination city filled gives a null
        // destination, and the typed city is dropped.
        assistencia.setEnderecoDestino(TextUtils.isEmpty(texto(destino.editLogradouroWebAssist)) ? null : ler(destino));

        Intent intent = new Intent(this, ConfirmacaoWebAssistActivity.class);
        intent.putExtra("assistenciaDTO", assistencia);
        // Request code 1. onActivityResult looks only at the result code.
        startActivityForResult(intent, 1);
    }

    private ClasseEnderecoWebAssistDTO ler(EnderecoWebassistBinding endereco) {
        // Field values are passed in the order street, number, district, city, state.
        return new ClasseEnderecoWebAssistDTO(texto(endereco.editLogradouroWebAssist), texto(endereco.editNumeroWebAssist),
                texto(endereco.editBairroWebAssist), texto(endereco.editCidadeWebAssist), texto(endereco.editUfWebAssist));
    }

    private static String texto(android.widget.EditText campo) {
        return campo.getText().toString().trim();
    }
}
