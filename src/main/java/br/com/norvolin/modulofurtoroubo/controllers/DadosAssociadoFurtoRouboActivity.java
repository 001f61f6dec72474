/*
 * Second screen of the report flow. It shows the logged-in user's name, a phone field prefilled
 * from the stored mobile number, and the vehicle model and optional chassis from the
 * ClasseFurtoRoubo extra. On "next", proximaTela copies the name, CPF, e-mail and the edited phone
 * into the report and starts TipoOcorrenciaFurtoRouboActivity for a result with request code 1.
 * When a later screen returns result code 1, onActivityResult finishes this screen with the same
 * code, so the flow closes as a chain. The phone field gets both the UtilsMobile mask watcher and
 * a hand-written key listener that adds or removes parentheses and the hyphen based on text
 * length.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityDadosAssociadoFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DadosAssociadoFurtoRouboActivity extends BaseActivity implements View.OnClickListener {

    private ActivityDadosAssociadoFurtoRouboBinding binding;

    private Globals _globals;
    /**
     * User data from Globals. It supplies the displayed name and phone, and the CPF and e-mail
     * written into the report.
     */
    private ClasseAssociado _dadosAssociado;
    /**
     * If the "FurtoRoubo" extra is absent this stays null, getModeloVeiculo in configurarLayout
     * throws, and that catch skips the remaining setup.
     */
    private ClasseFurtoRoubo _furtoRoubo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            binding = ActivityDadosAssociadoFurtoRouboBinding.inflate(getLayoutInflater());
            View view = binding.getRoot();
            setContentView(view);

            getWindow().setStatusBarColor(corPrimaria);

            _globals = new Globals(DadosAssociadoFurtoRouboActivity.this);
            _dadosAssociado = _globals.consultarDadosUsuario();

            if (getIntent().hasExtra("FurtoRoubo"))
                _furtoRoubo = (ClasseFurtoRoubo) getIntent().getSerializableExtra("FurtoRoubo");

            configurarLayout();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        try {
            super.onActivityResult(requestCode, resultCode, returnIntent);

            // Fluxo concluído nas telas seguintes: encerra também esta tela
            if (resultCode == 1) {
                // Passes code 1 upward so this screen's caller can close too. Any other result
                // code, such as the cancel code from a back press, leaves this screen open. The
                // requestCode is not checked.
                setResult(1, new Intent());
                finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try {
            Toolbar toolbar = findViewById(R.id.collapse_toolbar);
            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

            setSupportActionBar(toolbar);

            collapsingToolbarLayout.setTitle(getString(R.string.titulo_activity_dados_furto_roubo));
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            toolbar.setBackgroundColor(corPrimaria);
            collapsingToolbarLayout.setBackgroundColor(corPrimaria);

            binding.botaoProximoDadosAssociado.getBackground().mutate().setTint(corPrimaria);
            binding.botaoProximoDadosAssociado.setOnClickListener(this);

            // The name is shown read-only, and proximaTela reads it back from this view.
            binding.textoNomeAssociadoFurtoRoubo.setText(_dadosAssociado.getNome());

            // The mask pattern fits a two-digit area code plus a nine-digit mobile number, 11
            // digits in all.
            binding.editTelefoneAssociadoFurtoRoubo.addTextChangedListener(UtilsMobile.formatarMascara(binding.editTelefoneAssociadoFurtoRoubo, "(##)#####-####"));
            // Area code and number are joined without the hyphen, for example "11" and
            // "98765-4321" become "11987654321", and then formatted by mascaraTelefoneBR. Only the
            // mask watcher sees this setText, because the second watcher is added further down.
            binding.editTelefoneAssociadoFurtoRoubo.setText(UtilsMobile.mascaraTelefoneBR(_dadosAssociado.getDdd_celular() + _dadosAssociado.getTelefone_celular().replace("-", "")));
            // The field starts prefilled, so the status icon starts green.
            binding.imagemOkTelefoneFurtoRoubo.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));

            binding.textoModeloVeiculoFurtoRoubo.setText(_furtoRoubo.getModeloVeiculo());

            // The chassis row is hidden when the value is null or empty.
            if (_furtoRoubo.getChassi() != null && !_furtoRoubo.getChassi().isEmpty())
                binding.textoChassiVeiculoFurtoRoubo.setText(_furtoRoubo.getChassi());
            else
                binding.linearLayoutChassiFurtoRoubo.setVisibility(View.GONE);

            binding.editTelefoneAssociadoFurtoRoubo.addTextChangedListener(new TextWatcher() {

                // Set to 1 while a delete key is handled and reset to 0 at the end of each onKey,
                // so the insert branch is skipped for that same key event.
                int keyDel;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // Ajusta parênteses e hífen do telefone conforme a tecla pressionada
                        binding.editTelefoneAssociadoFurtoRoubo.setOnKeyListener(new View.OnKeyListener() {

                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {

                                // Delete handling by length. At 4, "(11)" loses ")". At 10, the
                                // hyphen is removed. At 13, for example "(11)9876-5432", the
                                // hyphen is removed and put back at index 8.
                                if (keyCode == KeyEvent.KEYCODE_DEL) {
                                    keyDel = 1;
                                    if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 4) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString().replace(")", "");
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);
                                    }
                                    if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 10) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString().replace("-", "");
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);
                                    }
                                    if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 13) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString().replace("-", "");
                                        telefone = new StringBuffer(telefone).insert(8, "-").toString();
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);
                                    }
                                }

                                // Insert handling by length. At 0 it adds "(". At 3, "(11" becomes
                                // "(11)". At 8, "(11)9876" gets a hyphen at index 8. At 14,
                                // "(11)98765-4321" has its hyphen moved to index 9.
                                if (keyDel == 0) {
                                    if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 0) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString();
                                        telefone = new StringBuffer(telefone).insert(0, "(").toString();
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);
                                    } else if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 3) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString();
                                        telefone = new StringBuffer(telefone).insert(3, ")").toString();
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);
                                    } else if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 8) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString();
                                        telefone = new StringBuffer(telefone).insert(8, "-").toString();
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);
                                    } else if (binding.editTelefoneAssociadoFurtoRoubo.getText().length() == 14) {
                                        String telefone = binding.editTelefoneAssociadoFurtoRoubo.getText().toString().replace("-", "");
                                        telefone = new StringBuffer(telefone).insert(9, "-").toString();
                                        binding.editTelefoneAssociadoFurtoRoubo.setText(telefone);

                                    }
                                }
                                keyDel = 0;
                                return false;
                            }
                        });

                        // count is the number of characters just inserted. The icon turns green
                        // when an edit adds characters and grey when it only removes them,
                        // whatever text is left.
                        if (count > 0)
                            binding.imagemOkTelefoneFurtoRoubo.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo));
                        else
                            binding.imagemOkTelefoneFurtoRoubo.setColorFilter(getResources().getColor(R.color.cor_cinza_baixo));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The phone is stored as displayed, with its mask characters. The result from the next screen
     * comes back to onActivityResult.
     */
    private void proximaTela() {
        try {
            _furtoRoubo.setNomeAssociado(binding.textoNomeAssociadoFurtoRoubo.getText().toString());
            _furtoRoubo.setCpfAssociado(_dadosAssociado.getCpf());
            _furtoRoubo.setEmailAssociado(_dadosAssociado.getEmail());
            _furtoRoubo.setTelefoneAssociado(binding.editTelefoneAssociadoFurtoRoubo.getText().toString());

            Intent intent = new Intent(this, TipoOcorrenciaFurtoRouboActivity.class);
            // This is the same key read in onCreate here and in ConfirmacaoFurtoRouboActivity.
            intent.putExtra("FurtoRoubo", _furtoRoubo);
            startActivityForResult(intent, 1);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == binding.botaoProximoDadosAssociado.getId()) {
                proximaTela();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
