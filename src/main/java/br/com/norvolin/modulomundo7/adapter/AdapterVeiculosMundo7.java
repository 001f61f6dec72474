/*
 * Shows each vehicle of the given list in the platform's two-line list item, with the plate on the
 * first line and the model on the second. A tapped vehicle is passed to
 * PrincipalMundo7Activity.veiculoSelecionado.
 */
package br.com.norvolin.modulomundo7.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulomundo7.controller.PrincipalMundo7Activity;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;

import java.util.List;

/** The tracker's vehicles: plate and model; a tap selects the vehicle. */
public class AdapterVeiculosMundo7 extends RecyclerView.Adapter<AdapterVeiculosMundo7.ViewHolder> {

    private final PrincipalMundo7Activity activity;
    private final List<ClasseVeiculoMundo7> veiculos;

    public AdapterVeiculosMundo7(PrincipalMundo7Activity activity, List<ClasseVeiculoMundo7> veiculos) {
        this.activity = activity;
        // The list is held by reference, so later binds read whatever the caller has put in it.
        this.veiculos = veiculos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculoMundo7 veiculo = veiculos.get(position);
        holder.placa.setText(veiculo.getIdentificador());
        holder.modelo.setText(veiculo.getModelo());
        // The lambda captures this bind's vehicle. Rebinding a recycled row replaces the listener,
        // so a tap reports the row's current vehicle.
        holder.itemView.setOnClickListener(v -> activity.veiculoSelecionado(veiculo));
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
            // text1 and text2 are the two lines of android.R.layout.simple_list_item_2.
            placa = itemView.findViewById(android.R.id.text1);
            modelo = itemView.findViewById(android.R.id.text2);
        }
    }
}
