/*
 * Lists vehicles by plate and model and hands the tapped vehicle to an iListenerVistoria. Every
 * row gets the same bordered drawable tinted with the colour given at construction. The colour and
 * the Resources both come from the caller, so the adapter keeps no Context, and it tracks no
 * selection.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.modulofinanceiro.R;

import java.util.List;

/** The associate's vehicles to choose one for the re-inspection; a tap hands the vehicle on. */
public class AdapterListaRevistoria extends RecyclerView.Adapter<AdapterListaRevistoria.ViewHolder> {

    /**
     * A colour value passed straight to setTint, not a resource id.
     */
    private final int _corPrimaria;
    private final Resources _resources;
    private final List<ClasseVeiculo> _listaVeiculos;
    private final iListenerVistoria _listener;

    public AdapterListaRevistoria(int corPrimaria, Resources resources, List<ClasseVeiculo> veiculos, iListenerVistoria listener) {
        this._corPrimaria = corPrimaria;
        this._resources = resources;
        this._listaVeiculos = veiculos;
        this._listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_revistoria, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculo veiculo = _listaVeiculos.get(position);
        holder.txtPlaca.setText(veiculo.getPlaca());
        holder.txtModelo.setText(veiculo.getModelo());
        // A fresh drawable is set and mutated on every bind, so tinting one row never changes the
        // shared resource state used by other rows.
        holder.itemView.setBackground(ResourcesCompat.getDrawable(_resources, R.drawable.borda_colorida_card_veiculo_primaria, null));
        holder.itemView.getBackground().mutate().setTint(_corPrimaria);
        // Captures this bind's vehicle object; rebinding the holder replaces the listener.
        holder.itemView.setOnClickListener(v -> _listener.itemClickedPlacas(veiculo));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return _listaVeiculos == null ? 0 : _listaVeiculos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView txtPlaca;
        private final AppCompatTextView txtModelo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.txtPlaca = itemView.findViewById(R.id.txtPlacaRevistoria);
            this.txtModelo = itemView.findViewById(R.id.txtModeloRevistoria);
        }
    }
}
