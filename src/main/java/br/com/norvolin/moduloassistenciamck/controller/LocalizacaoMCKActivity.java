/*
 * Reads two address forms, origin and destination, and goes on to CausaMCKActivity once the origin
 * has a street and a city. abrirTelaCausa builds each address with lerEndereco, stores both in the
 * shared DadosAtendimentoMCK and passes it on in the Intent. onActivityResult relays result 1, so
 * closing the flow propagates back up the chain of screens.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.databinding.ActivityLocalizacaoMckBinding;
import br.com.norvolin.moduloassistenciamck.databinding.EnderecoMckBinding;
import br.com.norvolin.moduloassistenciamck.dto.ClasseEnderecoMCKDTO;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;

/**
 * Where the vehicle is (origin, required) and where it should go (destination), then on to the
 * cause of the request. Result 1 from the later screens is passed back up.
 */
public class LocalizacaoMCKActivity extends BaseActivity {

    private ActivityLocalizacaoMckBinding binding;
    private DadosAtendimentoMCK dadosAtendimentoMCK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityLocalizacaoMckBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            // The addresses set on this object reach CausaMCKActivity only through the Intent
            // built in abrirTelaCausa.
            dadosAtendimentoMCK = (DadosAtendimentoMCK) getIntent().getSerializableExtra("dadosAtendimentoMCK");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Localização");

            binding.botaoProximoLocalizacaoMCK.getBackground().mutate().setTint(corPrimaria);
            binding.botaoProximoLocalizacaoMCK.setOnClickListener(v -> abrirTelaCausa());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from a later screen is passed up with the same code, and this screen closes.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    /**
     * Only the origin street and city are required. Trimmed blanks count as empty, so "  " becomes
     * "" and shows the alert. The destination is stored as typed, even if every field is empty.
     */
    private void abrirTelaCausa() {
        ClasseEnderecoMCKDTO origem = lerEndereco(binding.enderecoOrigemMCK);
        if (TextUtils.isEmpty(origem.getEndereco()) || TextUtils.isEmpty(origem.getCidade())) {
            UtilsMobile.mostrarAlertaTemporario(0, "Informe o endereço e a cidade de origem.", this);
            return;
        }
        dadosAtendimentoMCK.setEnderecoLocal(origem);
        dadosAtendimentoMCK.setEnderecoDestino(lerEndereco(binding.enderecoDestinoMCK));

        Intent intent = new Intent(this, CausaMCKActivity.class);
        intent.putExtra("dadosAtendimentoMCK", dadosAtendimentoMCK);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds an address from one included form, trimming every field in the constructor's order:
     * street, number, district, city, state. It never returns null; empty fields become empty
     * strings.
     */
    private ClasseEnderecoMCKDTO lerEndereco(EnderecoMckBinding endereco) {
        return new ClasseEnderecoMCKDTO(endereco.editEnderecoMCK.getText().toString().trim(),
                endereco.editNumeroMCK.getText().toString().trim(),
                endereco.editBairroMCK.getText().toString().trim(),
                endereco.editCidadeMCK.getText().toString().trim(),
                endereco.editEstadoMCK.getText().toString().trim());
    }
}
