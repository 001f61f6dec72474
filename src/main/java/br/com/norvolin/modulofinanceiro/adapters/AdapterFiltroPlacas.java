/*
 * Draws one toggle button per vehicle plate and keeps the selected plates in a set keyed by plate
 * text, so selection survives view recycling. Each bind reads the set to restore the holder's flag
 * and look. A tap flips the flag, updates the set and the look, then reports the plate to the
 * listener both when it is selected and when it is deselected. Two vehicles with the same plate
 * share one selection entry.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofinanceiro.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The plates of the filter, one chip each; a tap toggles the chip and hands its plate on. */
public class AdapterFiltroPlacas extends RecyclerView.Adapter<AdapterFiltroPlacas.ViewHolder> {

    private final Context _context;
    private final List<ClasseVeiculo> _listaVeiculos;
    private final InterfacePlacaSelecionada<String> _listener;
    /**
     * The source of truth for selection; the holder's flag is only a copy refreshed on each bind.
     */
    private final Set<String> _placasSelecionadas = new HashSet<>();

    public AdapterFiltroPlacas(Context context, List<ClasseVeiculo> veiculos, InterfacePlacaSelecionada<String> listener) {
        this._context = context;
        this._listaVeiculos = veiculos;
        this._listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filtro_placa, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String placa = _listaVeiculos.get(position).getPlaca();
        holder.botaoPlaca.setText(placa);
        // Reloaded from the set because a recycled holder still carries the flag of the plate it
        // showed before.
        holder.selecionada = _placasSelecionadas.contains(placa);
        aplicarAparencia(holder);
        holder.botaoPlaca.setOnClickListener(v -> {
            holder.selecionada = !holder.selecionada;
            if (holder.selecionada) _placasSelecionadas.add(placa); else _placasSelecionadas.remove(placa);
            aplicarAparencia(holder);
            // Fired on select and on deselect alike, so the receiver has to track toggling itself
            // to know which happened.
            _listener.placaSelecionada(placa);
        });
    }

    private void aplicarAparencia(ViewHolder holder) {
        // The background is replaced on every call so the grey look never keeps the primary tint;
        // only the selected drawable is mutated and tinted, which leaves other buttons sharing
        // that resource untouched.
        holder.botaoPlaca.setBackground(AppCompatResources.getDrawable(_context, holder.selecionada
                ? R.drawable.borda_colorida_card_veiculo_primaria : R.drawable.borda_colorida_card_veiculo_cinza));
        if (holder.selecionada) holder.botaoPlaca.getBackground().mutate().setTint(BaseActivity.corPrimaria);
        holder.botaoPlaca.setTextColor(ContextCompat.getColor(_context, holder.selecionada ? R.color.cor_branca : R.color.cor_escuro_medio));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return _listaVeiculos == null ? 0 : _listaVeiculos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatButton botaoPlaca;
        private boolean selecionada;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.botaoPlaca = itemView.findViewById(R.id.botaoPlacaFiltro);
        }
    }
}
