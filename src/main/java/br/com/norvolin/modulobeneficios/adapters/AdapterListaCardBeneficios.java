/*
 * Binds a list of ClasseBeneficio to cards inflated from item_card_beneficio, showing company,
 * description and category. Every card shares the one click listener given at construction. Each
 * bind sets the card's tag to its benefit, so the listener learns which benefit was tapped from
 * the view rather than from a position. atualizarItens swaps the whole list and redraws, and a
 * null list counts as empty.
 */
package br.com.norvolin.modulobeneficios.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;

/** Benefit cards: partner, benefit and category. A card carries its benefit as tag and is handed to the listener when tapped. */
public class AdapterListaCardBeneficios extends RecyclerView.Adapter<AdapterListaCardBeneficios.ViewHolder> {

    private final Context _context;
    /**
     * Not final because atualizarItens replaces it; the adapter keeps the caller's list itself, so
     * changes the caller makes to it show only after a notify.
     */
    private List<ClasseBeneficio> _itens;
    private final View.OnClickListener _listener;

    public AdapterListaCardBeneficios(Context context, List<ClasseBeneficio> itens, View.OnClickListener listener) {
        _context = context;
        _itens = itens;
        _listener = listener;
    }

    public void atualizarItens(List<ClasseBeneficio> itens) {
        _itens = itens;
        // Redraws every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_context).inflate(R.layout.item_card_beneficio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseBeneficio beneficio = _itens.get(position);
        holder.textoEmpresaBeneficio.setText(beneficio.getEmpresa());
        holder.textoDescricaoBeneficio.setText(beneficio.getDescricao());
        holder.textoCategoriaBeneficio.setText(beneficio.getDescricaoCategoria());
        // Set on every bind because holders are recycled: without it a reused card would hand the
        // listener the benefit it showed before.
        holder.itemView.setTag(beneficio);
        holder.itemView.setOnClickListener(_listener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards instead of throwing.
        return _itens == null ? 0 : _itens.size();
    }

    /**
     * Looks up the three text views once per inflated card, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView textoEmpresaBeneficio;
        final AppCompatTextView textoDescricaoBeneficio;
        final AppCompatTextView textoCategoriaBeneficio;

        ViewHolder(View itemView) {
            super(itemView);
            textoEmpresaBeneficio = itemView.findViewById(R.id.textoEmpresaBeneficio);
            textoDescricaoBeneficio = itemView.findViewById(R.id.textoDescricaoBeneficio);
            textoCategoriaBeneficio = itemView.findViewById(R.id.textoCategoriaBeneficio);
        }
    }
}
