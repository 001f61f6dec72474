/*
 * Collects the contact name and mobile phone for an assistance request, prefilling both from the
 * member data read through Globals. A check icon beside each field turns green or gray as the user
 * types. On Next, isCamposValidos decides whether to continue; the name and the masked phone are
 * then written into the DadosAtendimentoMCK from the intent, which is passed to
 * LocalizacaoMCKActivity with request code 1. A result of 1 coming back closes this screen and
 * passes the same result to its caller.
 */
package br.com.norvolin.moduloassistenciamck.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassistenciamck.R;
import br.com.norvolin.moduloassistenciamck.databinding.ActivityDadosUsuarioMckBinding;
import br.com.norvolin.moduloassistenciamck.dto.DadosAtendimentoMCK;

public class DadosUsuarioMCKActivity extends BaseActivity {

    private ActivityDadosUsuarioMckBinding binding;
    /**
     * Member record loaded in onCreate; configurarLayout reads the name and phone numbers from it
     * and writes "00" into any null DDD.
     */
    private ClasseAssociado dadosAssociado;
    /**
     * Request data from the intent, filled with the name and phone before it is handed to the next
     * screen. If the extra is missing it stays null, and pressing Next ends in the catch of
     * abrirTelaLocalizacao.
     */
    private DadosAtendimentoMCK dadosAtendimentoMCK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            binding = ActivityDadosUsuarioMckBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);

            getWindow().setStatusBarColor(corPrimaria);

            getSystemService(INPUT_METHOD_SERVICE);
            dadosAssociado = new Globals(this).consultarDadosUsuario();

            if (getIntent().hasExtra("dadosAtendimentoMCK"))
                dadosAtendimentoMCK = (DadosAtendimentoMCK) getIntent().getSerializableExtra("dadosAtendimentoMCK");

            configurarLayout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Quando a tela seguinte devolve o resultado 1, repassa o mesmo resultado e encerra esta tela
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // requestCode is not checked, so any child screen returning 1 triggers the close.
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == 1) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            AppCompatTextView textViewTitle = findViewById(R.id.text_title_activity_modal);
            Toolbar toolbar = findViewById(R.id.toolbar_modal);

            // The resource string is the fallback title. The inner try swaps in the module
            // description from the association data, and finally sets whichever value is held, so
            // a failed lookup still leaves a title.
            String textoTitulo = getString(R.string.titulo_activity_assistencia24h);
            try {
                textoTitulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA().DescricaoApp;
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                textViewTitle.setText(textoTitulo);
            }

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));

            toolbar.setNavigationOnClickListener(view -> onBackPressed());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            binding.imageViewOQueAconteceuMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewNomeMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewTelefoneMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.imageViewPrecisaDeAjudaMCK.getDrawable().mutate().setTint(corPrimaria);
            binding.textViewPrecisaDeAjudaMCK.setTextColor(corPrimaria);
            binding.textViewOQueAconteceuMCK.setTextColor(corPrimaria);
            binding.botaoProximoInformacaoContatoMCK.getBackground().mutate().setTint(corPrimaria);

            // The name comes straight from the member record, and its check is set green without
            // testing the text; the name watcher below updates it on the first edit.
            binding.editTextNomeMCK.setText(dadosAssociado.getNome());
            binding.imageViewCheckNomeMCK.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));

            // Each null DDD is overwritten with "00" on the member object, so a missing mobile
            // DDD makes the prefilled phone start with "00".
            if (dadosAssociado.getDdd() == null) {
                dadosAssociado.setDdd("00");
            }
            if (dadosAssociado.getDdd_celular() == null) {
                dadosAssociado.setDdd_celular("00");
            }

            String associadoTelefoneCelular = dadosAssociado.getTelefone_celular();
            String associadoDDDCelular = dadosAssociado.getDdd_celular();

            // Null or empty parts become "", so the concatenation below never inserts "null".
            associadoTelefoneCelular = associadoTelefoneCelular == null || associadoTelefoneCelular.isEmpty() ? "" : associadoTelefoneCelular;
            associadoDDDCelular = (associadoDDDCelular == null || associadoDDDCelular.isEmpty() ? "" : associadoDDDCelular);

            // Example: DDD "31" and phone "98765-4321" give "31987654321", which mascaraTelefoneBR
            // then masks; a missing phone with a missing DDD gives "00".
            String celularSemHifen = associadoTelefoneCelular.replace("-", "");
            String concatenado = associadoDDDCelular + celularSemHifen;

            String paraMascara = concatenado;
            String celularComMascara = UtilsMobile.mascaraTelefoneBR(paraMascara);
            // The mask watcher is attached before the prefilled text is set, so that text also
            // passes through it.
            binding.editTextTelefoneMCK.addTextChangedListener(
                    UtilsMobile.formatarMascara(
                            binding.editTextTelefoneMCK,
                            "(##)#####-####"));
            // If masking gives an empty string, the field and its icon keep the layout's initial
            // state.
            if (!celularComMascara.isEmpty()) {
                binding.editTextTelefoneMCK.setText(celularComMascara);
                binding.imageViewCheckTelefoneMCK.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));
            }

            // The name icon is green for any non-empty text and gray when the field is empty, the
            // same test isCamposValidos applies.
            binding.editTextNomeMCK.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (charSequence != null && charSequence.length() > 0) {
                        binding.imageViewCheckNomeMCK.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));
                    } else
                        binding.imageViewCheckNomeMCK.setColorFilter(getResources().getColor(R.color.cor_cinza_baixo));
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            binding.editTextTelefoneMCK.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // More than 12 characters turns the icon green, matching isCamposValidos.
                    // With the mask, "(31)9876-5432" is 13 characters.
                    if (binding.editTextTelefoneMCK.getText() != null && binding.editTextTelefoneMCK.getText().length() > 12) {
                        binding.imageViewCheckTelefoneMCK.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));
                    } else
                        binding.imageViewCheckTelefoneMCK.setColorFilter(getResources().getColor(R.color.cor_cinza_baixo));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // The help area opens the standard assistance phone modal.
            binding.constraintPrecisaDeAjudaMCK.setOnClickListener(view -> UtilsMobile.apresentarModalTelefonesAssistenciaPadrao(this));

            // Next proceeds only through abrirTelaLocalizacao, which validates the fields first.
            binding.botaoProximoInformacaoContatoMCK.setOnClickListener(view -> abrirTelaLocalizacao());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the field text as shown, mask characters included, rather than bare digits. Any
     * exception shows "Erro" followed by the exception's text.
     */
    private void abrirTelaLocalizacao() {
        try {
            if (isCamposValidos()) {
                Intent intent = new Intent(this, LocalizacaoMCKActivity.class);
                dadosAtendimentoMCK.setNomeResponsavel(binding.editTextNomeMCK.getText().toString());
                dadosAtendimentoMCK.setTelefoneAssistencia(binding.editTextTelefoneMCK.getText().toString());
                intent.putExtra("dadosAtendimentoMCK", dadosAtendimentoMCK);
                startActivityForResult(intent, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaTemporario(0, "Erro" + e, this);
        }

    }

    /**
     * Name must be non-empty and the masked phone more than 12 characters. The name is checked
     * first, so only one message shows at a time.
     */
    private boolean isCamposValidos() {
        try {
            if (binding.editTextNomeMCK.getText() != null && binding.editTextNomeMCK.getText().length() != 0) {
                if (binding.editTextTelefoneMCK.getText() != null && binding.editTextTelefoneMCK.getText().length() > 12) {
                    return true;
                } else {
                    UtilsMobile.mostrarAlertaTemporario(0, "Campo telefone inválido", this);
                    return false;
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(0, "Campo nome inválido", this);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the fields counts as invalid, with a general message
            // instead of a field-specific one.
            UtilsMobile.mostrarAlertaTemporario(0, "Campos inválidos", this);
            return false;
        }
    }
}
