/*
 * RecyclerView adapter that shows each vehicle's plate and model in a row and sends the row's two
 * button clicks back to the owning screen, each with that row's vehicle. The list is held by
 * reference, not copied, so later changes made by the screen show up once the adapter is notified.
 * Button colors are read from BaseActivity's static primary and secondary colors each time a row
 * is bound.
 */
package br.com.norvolin.modulowebassist.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulowebassist.controller.PrincipalWebAssistActivity;
import br.com.norvolin.modulowebassist.databinding.ItemAdapterVeiculosWebassistBinding;

import java.util.List;

/** The associate's vehicles, each with "new request" and "history" actions of the home screen. */
public class AdapterVeiculosWebAssist extends RecyclerView.Adapter<AdapterVeiculosWebAssist.ViewHolder> {

    private final PrincipalWebAssistActivity activity;
    private final List<ClasseVeiculo> veiculos;

    public AdapterVeiculosWebAssist(PrincipalWebAssistActivity activity, List<ClasseVeiculo> veiculos) {
        this.activity = activity;
        this.veiculos = veiculos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        return new ViewHolder(ItemAdapterVeiculosWebassistBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculo veiculo = veiculos.get(position);
        holder.binding.textoPlacaWebAssist.setText(veiculo.getPlaca());
        holder.binding.textoModeloWebAssist.setText(veiculo.getModelo());
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views that share the same background drawable.
        holder.binding.botaoNovaAssistenciaWebAssist.getBackground().mutate().setTint(BaseActivity.corPrimaria);
        holder.binding.botaoHistoricoWebAssist.getBackground().mutate().setTint(BaseActivity.corSecundaria);
        // Listeners are set again on every bind, so a recycled row calls back with the vehicle it
        // shows now, not the one it showed before.
        holder.binding.botaoNovaAssistenciaWebAssist.setOnClickListener(v -> activity.veiculoSelecionadoNovaAssistencia(veiculo));
        holder.binding.botaoHistoricoWebAssist.setOnClickListener(v -> activity.veiculoSelecionadoHistoricoAssistencia(veiculo));
    }

    // The home screen hands null when the associate has no vehicle.
    @Override
    public int getItemCount() {
        return veiculos == null ? 0 : veiculos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemAdapterVeiculosWebassistBinding binding;

        ViewHolder(ItemAdapterVeiculosWebassistBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
