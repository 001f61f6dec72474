/*
 * Holds a list of workshops that atualizarItens replaces as a whole, and binds each one to a card.
 * A card shows the name, "address - city" and the phone masked by UtilsMobile.mascaraTelefoneBR.
 * The one View.OnClickListener given at construction serves every card and reads the card's tag to
 * know which workshop was tapped.
 */
package br.com.norvolin.modulooficina.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulooficina.R;
import br.com.norvolin.modulooficina.objetodominio.ClasseOficina;

/** Workshop cards: name, address and phone. A card carries its workshop as tag and is handed to the listener when tapped. */
public class AdapterListaOficinasLayout02 extends RecyclerView.Adapter<AdapterListaOficinasLayout02.ViewHolder> {

    private final Context _context;
    /**
     * Not final, so atualizarItens can swap the list; a null list shows no rows.
     */
    private List<ClasseOficina> _itens;
    private final View.OnClickListener _listener;

    public AdapterListaOficinasLayout02(Context context, List<ClasseOficina> itens, View.OnClickListener listener) {
        _context = context;
        _itens = itens;
        _listener = listener;
    }

    public void atualizarItens(List<ClasseOficina> itens) {
        _itens = itens;
        // notifyDataSetChanged rebinds every visible row, because the new list may differ in size
        // and order.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_context).inflate(R.layout.item_oficina_layout02, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseOficina oficina = _itens.get(position);
        holder.textoNomeOficina.setText(oficina.getNome());
        // Address and city are joined with " - ", and a null part prints as "null".
        holder.textoEnderecoOficina.setText(String.format("%s - %s", oficina.getEndereco(), oficina.getCidade()));
        holder.textoTelefoneOficina.setText(UtilsMobile.mascaraTelefoneBR(oficina.getTelefone()));
        // Set on every bind, so a recycled card hands the listener its current workshop.
        holder.itemView.setTag(oficina);
        holder.itemView.setOnClickListener(_listener);
    }

    @Override
    public int getItemCount() {
        return _itens == null ? 0 : _itens.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView textoNomeOficina;
        final AppCompatTextView textoEnderecoOficina;
        final AppCompatTextView textoTelefoneOficina;

        ViewHolder(View itemView) {
            super(itemView);
            textoNomeOficina = itemView.findViewById(R.id.textoNomeOficina);
            textoEnderecoOficina = itemView.findViewById(R.id.textoEnderecoOficina);
            textoTelefoneOficina = itemView.findViewById(R.id.textoTelefoneOficina);
        }
    }
}
