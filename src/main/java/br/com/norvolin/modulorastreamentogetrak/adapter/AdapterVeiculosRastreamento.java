/*
 * Uses the platform two-line list item, with text1 showing the plate and text2 the model. The
 * selection goes out through the Consumer the caller supplies, so the adapter keeps no reference
 * to any screen.
 */
package br.com.norvolin.modulorastreamentogetrak.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;

import java.util.List;

/** The associate's vehicles: plate and model; a tap hands the vehicle to the screen. */
public class AdapterVeiculosRastreamento extends RecyclerView.Adapter<AdapterVeiculosRastreamento.ViewHolder> {

    /**
     * Must not be null, because getItemCount calls size() on it without a check.
     */
    private final List<ClasseVeiculo> veiculos;
    private final Consumer<ClasseVeiculo> veiculoSelecionado;

    public AdapterVeiculosRastreamento(List<ClasseVeiculo> veiculos, Consumer<ClasseVeiculo> veiculoSelecionado) {
        this.veiculos = veiculos;
        this.veiculoSelecionado = veiculoSelecionado;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent's context, since the adapter is not given a Context.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculo veiculo = veiculos.get(position);
        holder.placa.setText(veiculo.getPlaca());
        holder.modelo.setText(veiculo.getModelo());
        // Each bind replaces the listener, so a tap always hands over the vehicle bound last to
        // this row.
        holder.itemView.setOnClickListener(v -> veiculoSelecionado.accept(veiculo));
    }

    @Override
    public int getItemCount() {
        return veiculos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView placa;
        final TextView modelo;

        ViewHolder(View itemView) {
            super(itemView);
            placa = itemView.findViewById(android.R.id.text1);
            modelo = itemView.findViewById(android.R.id.text2);
        }
    }
}
