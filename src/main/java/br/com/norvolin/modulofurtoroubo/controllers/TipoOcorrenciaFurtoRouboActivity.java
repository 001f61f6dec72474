/*
 * Second step of the request flow: it receives a ClasseFurtoRoubo in the "FurtoRoubo" extra and
 * lets the user choose "Furto" or "Roubo" from a spinner. The spinner listener writes the chosen
 * type into _furtoRoubo and recolors the next button and the check icon. Choosing the placeholder
 * writes an empty string instead. proximaTela reads whatever value the listener last wrote and
 * moves on only when it is non-empty, starting LocalizacaoFurtoRouboActivity for a result with the
 * same object. When that screen returns result code 1, this one passes 1 back to whatever started
 * it and finishes.
 */
package br.com.norvolin.modulofurtoroubo.controllers;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.databinding.ActivityTipoSolicitacaoFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class TipoOcorrenciaFurtoRouboActivity extends BaseActivity implements View.OnClickListener {

    private ActivityTipoSolicitacaoFurtoRouboBinding binding;
    /**
     * The request object carried through the flow; it is only assigned when the intent has the
     * "FurtoRoubo" extra.
     */
    private ClasseFurtoRoubo _furtoRoubo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            binding = ActivityTipoSolicitacaoFurtoRouboBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            getWindow().setStatusBarColor(corPrimaria);
            if (getIntent().hasExtra("FurtoRoubo"))
                _furtoRoubo = (ClasseFurtoRoubo) getIntent().getSerializableExtra("FurtoRoubo");

            configurarLayout();

            carregarSpinner();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void configurarLayout() {
        try{

            Toolbar toolbar = findViewById(R.id.collapse_toolbar);
            CollapsingToolbarLayout layoutColapsavel = findViewById(R.id.collapsing_toolbar);

            setSupportActionBar(toolbar);
            layoutColapsavel.setTitle(getString(R.string.titulo_activity_ocorrencia_furto_roubo));
            layoutColapsavel.setBackgroundColor(corPrimaria);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            toolbar.setBackgroundColor(corPrimaria);
            layoutColapsavel.setBackgroundColor(corPrimaria);

            // Only the next button is given this activity as its click listener; onClick checks
            // for its id.
            binding.botaoProximoTipoSolicitacao.setOnClickListener(this);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void carregarSpinner() {
        try{
            // Index 0 is a placeholder; positions 1 and 2 map to "Furto" and "Roubo" in
            // onItemSelected, so reordering this array means changing that mapping too.
            String[] tiposDeOcorrencia = new String[]{
                    "Selecione...", "Furto", "Roubo"
            };

            // The custom layout styles the closed spinner, and the platform select_dialog_item
            // layout below styles the dropdown rows.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_layout_furtoroubo,
                    tiposDeOcorrencia);

            binding.spinnerEvento.setAdapter(spinnerAdapter);

            spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);

            binding.spinnerEvento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Example: choosing "Roubo" gives position 2, which fails the position ==
                        // 1 test and falls into the else branch that stores "Roubo".
                        if (position > 0) {
                            if (position == 1) {
                                _furtoRoubo.setTipoOcorrencia("Furto");
                                binding.botaoProximoTipoSolicitacao.setBackground(AppCompatResources.getDrawable(TipoOcorrenciaFurtoRouboActivity.this, R.drawable.botao_arredondado_primario));
                                // mutate gives this button its own drawable state, so tinting it
                                // with corPrimaria does not change other views built from the same
                                // drawable resource.
                                binding.botaoProximoTipoSolicitacao.getBackground().mutate().setTint(corPrimaria);
                                binding.imagemOkTipoOcorrencia.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo, getTheme()));
                            } else {
                                _furtoRoubo.setTipoOcorrencia("Roubo");
                                String tipoOcorrencia = binding.spinnerEvento.getSelectedItem().toString();
                                binding.botaoProximoTipoSolicitacao.setBackground(AppCompatResources.getDrawable(TipoOcorrenciaFurtoRouboActivity.this, R.drawable.botao_arredondado_primario));
                                binding.botaoProximoTipoSolicitacao.getBackground().mutate().setTint(corPrimaria);
                                binding.imagemOkTipoOcorrencia.setColorFilter(getResources().getColor(R.color.cor_sucesso_baixo, getTheme()));
                            }
                        }else {
                            // Resetting to an empty string makes proximaTela refuse to advance,
                            // and the button and check icon go back to gray.
                            _furtoRoubo.setTipoOcorrencia("");
                            binding.imagemOkTipoOcorrencia.setColorFilter(getResources().getColor(R.color.cor_cinza_baixo, getTheme()));
                            binding.botaoProximoTipoSolicitacao.setBackground(AppCompatResources.getDrawable(TipoOcorrenciaFurtoRouboActivity.this, R.drawable.botao_arredondado_cinza));
                            Toast.makeText(TipoOcorrenciaFurtoRouboActivity.this,
                                    "Favor selecionar um tipo de ocorrência.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }catch (Resources.NotFoundException resourceE){
                        resourceE.printStackTrace();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void proximaTela() {
        try{
            // An empty type, left by the placeholder, blocks navigation and shows a long toast
            // instead.
            if(!_furtoRoubo.getTipoOcorrencia().isEmpty()){
                Intent i = new Intent(this, LocalizacaoFurtoRouboActivity.class);
                i.putExtra("FurtoRoubo", _furtoRoubo);
                // Request code 1; onActivityResult ignores the request code and checks only the
                // result code.
                startActivityForResult(i, 1);
            }else{
                Toast.makeText(this, "Favor selecionar um tipo de ocorrência para prosseguir.", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Result code 1 is passed on to the caller before finishing, so a finished flow
            // unwinds one screen at a time.
            if(resultCode == 1){
                setResult(1, new Intent());
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try{
            int id = view.getId();
            if(id == binding.botaoProximoTipoSolicitacao.getId()){
                proximaTela();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
