/*
 * Lists the associate's vehicles by plate and model and reacts to a tap by calling
 * veiculoSelecionado with that row's vehicle. The base version seeds a new ClasseFurtoRoubo from
 * the vehicle and opens the first report screen for a result. Subclasses override
 * veiculoSelecionado to send the tap elsewhere, which is why _contexto is protected.
 */
package br.com.norvolin.modulofurtoroubo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofurtoroubo.controllers.DadosAssociadoFurtoRouboActivity;
import br.com.norvolin.modulofurtoroubo.databinding.ItemPlacaFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

/** The vehicles a report can be opened for; picking one starts the report with its plate, model and chassis. */
public class AdapterPlacasVeiculosFurtoRoubo extends RecyclerView.Adapter<AdapterPlacasVeiculosFurtoRoubo.ViewHolder> {

    protected final Context _contexto;
    private final List<ClasseVeiculo> _listaVeiculos;

    public AdapterPlacasVeiculosFurtoRoubo(Context contexto, List<ClasseVeiculo> listaVeiculos) {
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
        // The listener is replaced on every bind and captures this position's vehicle, so a
        // recycled row always opens the vehicle it currently shows.
        holder.binding.getRoot().setOnClickListener(v -> veiculoSelecionado(veiculo));
    }

    /** Starts the report of the vehicle picked; the history picker opens the history instead. */
    protected void veiculoSelecionado(ClasseVeiculo veiculo) {
        try {
            ClasseFurtoRoubo furtoRoubo = new ClasseFurtoRoubo();
            furtoRoubo.setPlacaVeiculoAssociado(veiculo.getPlaca());
            furtoRoubo.setModeloVeiculo(veiculo.getModelo());
            furtoRoubo.setChassi(veiculo.getChassi());

            Intent intent = new Intent(_contexto, DadosAssociadoFurtoRouboActivity.class);
            // The report travels as the Serializable extra under the key "FurtoRoubo", the same
            // key LocalizacaoFurtoRouboActivity reads and passes on.
            intent.putExtra("FurtoRoubo", furtoRoubo);
            // For result, so the end of the report (result 1) also closes the vehicle list.
            ((Activity) _contexto).startActivityForResult(intent, 1);
        } catch (Exception e) {
            // The cast requires an Activity context. With any other context, the
            // ClassCastException ends up here, is only printed, and the tap opens nothing.
            e.printStackTrace();
        }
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
