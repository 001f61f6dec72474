/*
 * Offers the user's vehicles in a spinner and opens one of two history screens for the chosen
 * vehicle. onCreate reads the ConfiguracaoPower and the login from the intent. It fills two
 * parallel lists, plates and labels, in one loop, so the spinner's position indexes the plate.
 * abrirHistorico forwards both extras plus that plate to the screen class it is given.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.dto.AutenticacaoLoginPower;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;

/**
 * Picks a vehicle of the user and a kind of history, and opens the trips or the positions screen
 * with the plate chosen.
 */
public class HistoricoPowerActivity extends BaseActivity {

    private ConfiguracaoPower configuracaoPower;
    private AutenticacaoLoginPower autenticacaoLoginPower;
    private AppCompatSpinner spinnerVeiculo;
    /**
     * Kept in step with the spinner labels: index i of both lists is the same vehicle.
     */
    private final List<String> placas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_power);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            configuracaoPower = (ConfiguracaoPower) getIntent().getSerializableExtra("configuracaoPower");
            autenticacaoLoginPower = (AutenticacaoLoginPower) getIntent().getSerializableExtra("autenticacaoLoginPower");

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> finish());
            toolbar.setBackgroundColor(corPrimaria);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Histórico");

            List<String> descricoes = new ArrayList<>();
            // A null vehicle list leaves both lists empty and the spinner blank, so abrirHistorico
            // will not open anything.
            if (configuracaoPower.getListaVeiculos() != null) {
                for (ClasseVeiculo veiculo : configuracaoPower.getListaVeiculos()) {
                    placas.add(veiculo.getPlaca());
                    descricoes.add(veiculo.getPlaca() + " - " + veiculo.getModelo());
                }
            }
            spinnerVeiculo = findViewById(R.id.spinnerVeiculoHistoricoPower);
            spinnerVeiculo.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, descricoes));

            findViewById(R.id.botaoDeslocamentosPower).setOnClickListener(view -> abrirHistorico(HistoricoDeslocamentoPowerActivity.class));
            findViewById(R.id.botaoPosicoesPower).setOnClickListener(view -> abrirHistorico(HistoricoPosicoesPowerActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abrirHistorico(Class<?> tela) {
        // Guards the lookup below: with no plates, getSelectedItemPosition would point at no item.
        if (placas.isEmpty()) {
            Toast.makeText(this, "Nenhum veículo para consultar.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, tela);
        intent.putExtra("configuracaoPower", configuracaoPower);
        intent.putExtra("autenticacaoLoginPower", autenticacaoLoginPower);
        // The spinner position maps straight into placas because both lists were filled in the
        // same order.
        intent.putExtra("placaSelecionada", placas.get(spinnerVeiculo.getSelectedItemPosition()));
        startActivity(intent);
    }
}
