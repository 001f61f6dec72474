/*
 * Shows geocoder results as rows holding their first address line, and reports a tapped row's text
 * and Address to the listener. The adapter keeps its own list: the constructor copies the given
 * entries, and atualizarItens swaps in a whole new result set and redraws every row.
 */
package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloeventos.R;

import java.util.ArrayList;
import java.util.List;

/** The addresses the geocoder found for the typed text; a tap picks one. */
public class AdapterListaEnderecosEvento extends RecyclerView.Adapter<AdapterListaEnderecosEvento.ViewHolder> {

    private final Context context;
    /**
     * An owned copy, not the caller's list, so the caller's later changes reach the adapter only
     * through atualizarItens.
     */
    private final List<Address> listaEnderecos = new ArrayList<>();
    private final ListenerEnderecoSelecionado listener;

    public AdapterListaEnderecosEvento(Context context, List<Address> listaEnderecos, ListenerEnderecoSelecionado listener) {
        this.context = context;
        this.listaEnderecos.addAll(listaEnderecos);
        this.listener = listener;
    }

    public void atualizarItens(List<Address> enderecos) {
        listaEnderecos.clear();
        // The list is cleared before the add so the previous search's results do not remain; an
        // empty list leaves no rows.
        listaEnderecos.addAll(enderecos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_endereco_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Address endereco = listaEnderecos.get(position);
        String texto = endereco.getAddressLine(0);
        holder.textoEndereco.setText(texto);
        // The text passed back is exactly the line shown, so the listener does not need to format
        // the Address again.
        holder.itemView.setOnClickListener(v -> listener.onEnderecoSelecionado(texto, endereco));
    }

    @Override
    public int getItemCount() {
        return listaEnderecos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textoEndereco;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textoEndereco = itemView.findViewById(R.id.textoEnderecoEvento);
        }
    }
}
