package br.com.norvolin.modulofurtoroubo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofurtoroubo.controllers.DetalhesHistoricoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.databinding.ItemPlacaFurtoRouboBinding;

/** The vehicles of the history picker; picking one opens the associate's report history. */
public class AdapterPlacasHistoricoFurtoRoubo extends RecyclerView.Adapter<AdapterPlacasHistoricoFurtoRoubo.ViewHolder> {

    private final Context _contexto;
    private final List<ClasseVeiculo> _listaVeiculos;

    public AdapterPlacasHistoricoFurtoRoubo(Context contexto, List<ClasseVeiculo> listaVeiculos) {
        _contexto = contexto;
        _listaVeiculos = listaVeiculos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemPlacaFurtoRouboBinding.inflate(LayoutInflater.from(_contexto), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculo veiculo = _listaVeiculos.get(position);
        holder.binding.textoPlacaFurtoRoubo.setText(veiculo.getPlaca());
        holder.binding.textoModeloFurtoRoubo.setText(veiculo.getModelo());
        // The history is queried by the associate's CPF, so the screen takes no vehicle extra.
        holder.binding.getRoot().setOnClickListener(v ->
                _contexto.startActivity(new Intent(_contexto, DetalhesHistoricoFurtoRouboActivity.class)));
    }

    @Override
    public int getItemCount() {
        return _listaVeiculos == null ? 0 : _listaVeiculos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemPlacaFurtoRouboBinding binding;

        ViewHolder(ItemPlacaFurtoRouboBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
