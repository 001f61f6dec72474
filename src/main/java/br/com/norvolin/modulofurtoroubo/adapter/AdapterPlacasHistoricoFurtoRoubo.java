package br.com.norvolin.modulofurtoroubo.adapter;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofurtoroubo.controllers.DetalhesHistoricoFurtoRouboActivity;

/** The vehicles of the history picker; picking one opens the associate's report history. */
public class AdapterPlacasHistoricoFurtoRoubo extends AdapterPlacasVeiculosFurtoRoubo {

    /**
     * Reuses the picker's rows and click wiring. Only the action on click differs.
     */
    public AdapterPlacasHistoricoFurtoRoubo(Context contexto, List<ClasseVeiculo> listaVeiculos) {
        super(contexto, listaVeiculos);
    }

    // The history is queried by the associate's CPF, so the screen takes no vehicle extra.
    @Override
    protected void veiculoSelecionado(ClasseVeiculo veiculo) {
        // Plain startActivity, not for result, so nothing here reacts when the history screen
        // closes.
        _contexto.startActivity(new Intent(_contexto, DetalhesHistoricoFurtoRouboActivity.class));
    }
}
