/*
 * Shows the vehicles handed in by PrincipalPowerActivity, one item_veiculo_power row each with
 * plate and model, and reports a tapped vehicle through the activity's veiculoSelecionado. The
 * list reference is final, and the adapter has no method to swap it.
 */
package br.com.norvolin.modulopowerv2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;

/** The user's vehicles, plate and model; a tap hands the vehicle to the screen. */
public class AdapterPowerVeiculosPower extends RecyclerView.Adapter<AdapterPowerVeiculosPower.ViewHolder> {

    private final PrincipalPowerActivity _contexto;
    private final List<ClasseVeiculo> _listaVeiculos;

    public AdapterPowerVeiculosPower(PrincipalPowerActivity contexto, List<ClasseVeiculo> listaVeiculos) {
        _contexto = contexto;
        _listaVeiculos = listaVeiculos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the parent's context rather than the activity field; attachToRoot is false
        // so RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_veiculo_power, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculo veiculo = _listaVeiculos.get(position);
        holder.textoPlaca.setText(veiculo.getPlaca());
        holder.textoModelo.setText(veiculo.getModelo());
        // Rebound on each bind so a recycled row reports the vehicle it now shows.
        holder.itemView.setOnClickListener(view -> _contexto.veiculoSelecionado(veiculo));
    }

    @Override
    public int getItemCount() {
        return _listaVeiculos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView textoPlaca, textoModelo;

        ViewHolder(View itemView) {
            super(itemView);
            textoPlaca = itemView.findViewById(R.id.textoPlacaVeiculoPower);
            textoModelo = itemView.findViewById(R.id.textoModeloVeiculoPower);
        }
    }
}
