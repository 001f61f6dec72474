/*
 * Binds each checklist question's description to its own card with no tap handling, so the adapter
 * only displays the questions it was given.
 */
package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.objetodominio.EstruturaEventoCheckList;

import java.util.List;

/** One card per checklist question, side by side. */
public class AdapterPerguntasCheckListEvento extends RecyclerView.Adapter<AdapterPerguntasCheckListEvento.ViewHolder> {

    private final Context context;
    /**
     * Kept as the caller's list object; it must not be null, since the count reads its size
     * directly.
     */
    private final List<EstruturaEventoCheckList> listaPerguntas;

    public AdapterPerguntasCheckListEvento(Context context, List<EstruturaEventoCheckList> listaPerguntas) {
        this.context = context;
        this.listaPerguntas = listaPerguntas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each card is inflated from the item_pergunta_checklist_evento layout and attached to the
        // parent by RecyclerView, not here.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pergunta_checklist_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the description is shown; no other data of the question is used here.
        holder.textoPergunta.setText(listaPerguntas.get(position).getDescricao());
    }

    @Override
    public int getItemCount() {
        return listaPerguntas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textoPergunta;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textoPergunta = itemView.findViewById(R.id.textoPerguntaChecklistEvento);
        }
    }
}
