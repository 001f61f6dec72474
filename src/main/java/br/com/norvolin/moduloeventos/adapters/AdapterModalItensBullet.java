/*
 * A generic radio-button list: a description function turns each item into its label, and a
 * consumer receives the tapped item, which lets the reason and involvement adapters reuse it
 * through method references. One selected index is shared by all rows, and each bind checks only
 * the row whose position matches it.
 */
package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloeventos.R;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/** A bottom sheet's list of items, one choice at a time; the item picked is handed on. */
public class AdapterModalItensBullet<T> extends RecyclerView.Adapter<AdapterModalItensBullet.ViewHolder> {

    private final Context context;
    private final List<T> lista;
    private final Function<T, String> descricao;
    private final Consumer<T> selecionado;
    /**
     * -1 means nothing is checked yet, so the sheet opens with every radio off.
     */
    private int posicaoSelecionada = -1;

    public AdapterModalItensBullet(Context context, List<T> lista, Function<T, String> descricao, Consumer<T> selecionado) {
        this.context = context;
        this.lista = lista;
        this.descricao = descricao;
        this.selecionado = selecionado;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_modal_bullet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = lista.get(position);
        holder.radioItem.setText(descricao.apply(item));
        holder.radioItem.setChecked(position == posicaoSelecionada);
        holder.radioItem.setOnClickListener(v -> {
            posicaoSelecionada = holder.getAdapterPosition();
            // Redrawing every row is what unchecks the previous choice: with row 2 checked,
            // tapping row 0 sets the index to 0 and the rebind turns row 2 off.
            notifyDataSetChanged();
            // The item is handed on after the state changes, so the sheet already shows the new
            // choice.
            selecionado.accept(item);
        });
    }

    @Override
    public int getItemCount() {
        return lista == null ? 0 : lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatRadioButton radioItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radioItem = itemView.findViewById(R.id.radioItemModal);
        }
    }
}
