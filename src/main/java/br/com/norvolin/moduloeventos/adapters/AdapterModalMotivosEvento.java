package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.objetodominio.ClasseMotivoEvento;

import java.util.List;

/** The bottom sheet's list of event reasons, one choice at a time. */
public class AdapterModalMotivosEvento extends RecyclerView.Adapter<AdapterModalMotivosEvento.ViewHolder> {

    private final Context context;
    private final List<ClasseMotivoEvento> lista;
    private final ListenerMotivoEventoSelecionado listener;
    private int posicaoSelecionada = -1;

    public AdapterModalMotivosEvento(Context context, List<ClasseMotivoEvento> lista, ListenerMotivoEventoSelecionado listener) {
        this.context = context;
        this.lista = lista;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_modal_bullet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseMotivoEvento item = lista.get(position);
        holder.radioItem.setText(item.getDescricao());
        holder.radioItem.setChecked(position == posicaoSelecionada);
        holder.radioItem.setOnClickListener(v -> {
            posicaoSelecionada = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.motivoEventoSelecionado(item);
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
