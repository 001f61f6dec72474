/*
 * Report step that collects the place of the occurrence. It receives the ClasseFurtoRoubo built so
 * far as the "FurtoRoubo" extra. When the next button is pressed, it stores the typed place in
 * that object and starts ConfirmacaoFurtoRouboActivity for a result with the same extra. When that
 * screen answers with result 1, this one returns 1 to its own caller and closes, so a finished
 * report unwinds the chain.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityLocalizacaoFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Step of the report that asks where the theft or robbery happened, then passes the request on to
 * the confirmation screen.
 */
public class LocalizacaoFurtoRouboActivity extends BaseActivity implements View.OnClickListener {

    private ActivityLocalizacaoFurtoRouboBinding binding;
    private ClasseFurtoRoubo _furtoRoubo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityLocalizacaoFurtoRouboBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);

            // Without this extra, _furtoRoubo stays null and proximaTela fails at setLocalizacao.
            // The exception is only printed, and the screen does not advance.
            if (getIntent().hasExtra("FurtoRoubo"))
                _furtoRoubo = (ClasseFurtoRoubo) getIntent().getSerializableExtra("FurtoRoubo");

            configurarLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.collapse_toolbar);
            CollapsingToolbarLayout layoutColapsavel = findViewById(R.id.collapsing_toolbar);

            setSupportActionBar(toolbar);
            layoutColapsavel.setTitle(getString(R.string.titulo_activity_localizacao_furto_roubo));
            layoutColapsavel.setBackgroundColor(corPrimaria);
            toolbar.setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> onBackPressed());

            // mutate gives this button its own copy of the background drawable, so tinting it does
            // not recolour other views sharing that drawable.
            binding.botaoProximoLocalizacao.getBackground().mutate().setTint(corPrimaria);
            binding.botaoProximoLocalizacao.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void proximaTela() {
        try {
            // The text is trimmed first, so input made only of spaces counts as empty and is
            // refused with the toast, and stored places never carry outer spaces.
            String localizacao = binding.editLocalizacaoFurtoRoubo.getText().toString().trim();
            if (TextUtils.isEmpty(localizacao)) {
                Toast.makeText(this, "Favor informar o local da ocorrência.", Toast.LENGTH_SHORT).show();
                return;
            }
            _furtoRoubo.setLocalizacao(localizacao);

            Intent intent = new Intent(this, ConfirmacaoFurtoRouboActivity.class);
            intent.putExtra("FurtoRoubo", _furtoRoubo);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The report was sent: close this step too, up to the vehicle list.
            if (resultCode == 1) {
                // Any other result code, such as the cancel sent when the user backs out of the
                // confirmation, keeps this screen open so the place can be edited.
                setResult(1, new Intent());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == binding.botaoProximoLocalizacao.getId()) {
            proximaTela();
        }
    }
}
