/*
 * Binds each checklist document to a row showing its description and an attached-file counter, and
 * forwards row taps to the listener with the document and its position. The list is kept as the
 * same object the caller passed, so the caller's later changes appear once the adapter is
 * notified.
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
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoChecklist;

import java.util.List;
import java.util.Locale;

/** The documents the event asks for, each with the number of files attached to it. */
public class AdapterDocumentosChecklist extends RecyclerView.Adapter<AdapterDocumentosChecklist.ViewHolder> {

    private final List<ClasseEventoChecklist> listaDocumentos;
    private final Context context;
    private final ListenerDocumentoChecklistSelecionado listener;

    public AdapterDocumentosChecklist(List<ClasseEventoChecklist> listaDocumentos, Context context, ListenerDocumentoChecklistSelecionado listener) {
        this.listaDocumentos = listaDocumentos;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_documento_checklist_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseEventoChecklist documento = listaDocumentos.get(position);
        holder.textoDescricao.setText(documento.getDescricao());
        // The 3 is fixed text, so a document with 2 files shows "2/3"; the default locale decides
        // how the digits are written.
        holder.textoQuantidade.setText(String.format(Locale.getDefault(), "%d/3", documento.getQuantidadeDocumentos()));
        // The position is read when the tap happens, not captured at bind time, so it follows
        // later moves of the row; RecyclerView gives -1 (NO_POSITION) if the row has left the
        // adapter by then.
        holder.itemView.setOnClickListener(v -> listener.documentoSelecionado(documento, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return listaDocumentos == null ? 0 : listaDocumentos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textoDescricao;
        private final AppCompatTextView textoQuantidade;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textoDescricao = itemView.findViewById(R.id.textoDescricaoDocumentoEvento);
            textoQuantidade = itemView.findViewById(R.id.textoQuantidadeDocumentoEvento);
        }
    }
}
