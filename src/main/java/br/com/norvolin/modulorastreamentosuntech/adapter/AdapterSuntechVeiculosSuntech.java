/*
 * Binds a fixed array of vehicles to the platform's two-line list item, with the plate on the
 * first line and the address on the second. The array is kept as given, with no method to update
 * it, and taps go straight to the activity's veiculoSelecionado.
 */
package br.com.norvolin.modulorastreamentosuntech.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentosuntech.controller.SelecaoPlacaSuntechActivity;
import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;

/** The tracked vehicles: plate and last address; a tap selects the vehicle. */
public class AdapterSuntechVeiculosSuntech extends RecyclerView.Adapter<AdapterSuntechVeiculosSuntech.ViewHolder> {

    private final SelecaoPlacaSuntechActivity activity;
    private final DadosVeiculoSuntech[] veiculos;

    public AdapterSuntechVeiculosSuntech(SelecaoPlacaSuntechActivity activity, DadosVeiculoSuntech[] veiculos) {
        this.activity = activity;
        this.veiculos = veiculos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_2 provides the text1 and text2 views that the ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DadosVeiculoSuntech veiculo = veiculos[position];
        holder.placa.setText(veiculo.getPlate());
        holder.endereco.setText(veiculo.getAddress());
        // Set on every bind so a recycled row reports the vehicle it shows now, not the one it
        // showed before.
        holder.itemView.setOnClickListener(v -> activity.veiculoSelecionado(veiculo));
    }

    @Override
    public int getItemCount() {
        // A null array makes this throw.
        return veiculos.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView placa;
        final TextView endereco;

        ViewHolder(View itemView) {
            super(itemView);
            placa = itemView.findViewById(android.R.id.text1);
            endereco = itemView.findViewById(android.R.id.text2);
        }
    }
}
