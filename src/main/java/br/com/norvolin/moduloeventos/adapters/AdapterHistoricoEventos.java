/*
 * Turns each historical event into a read-only row: one text with "Protocolo" followed by the
 * protocol, and another with the event date and reason joined by " - ". No click handling is set,
 * so the rows only display.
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
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoHistorico;

import java.util.List;

/** A vehicle's events: protocol, date and reason. */
public class AdapterHistoricoEventos extends RecyclerView.Adapter<AdapterHistoricoEventos.ViewHolder> {

    private final Context context;
    private final List<ClasseEventoHistorico> listaEventos;

    public AdapterHistoricoEventos(Context context, List<ClasseEventoHistorico> listaEventos) {
        this.context = context;
        this.listaEventos = listaEventos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_historico_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows read the caller's list by position, so that list must not change size unless the
        // adapter is notified.
        ClasseEventoHistorico evento = listaEventos.get(position);
        holder.textoProtocolo.setText(String.format("Protocolo %s", evento.getProtocolo()));
        // For a date D and a reason R the line reads "D - R"; String.format writes a null field as
        // the text "null".
        holder.textoDetalhes.setText(String.format("%s - %s", evento.getData_evento(), evento.getDesc_motivo()));
    }

    @Override
    public int getItemCount() {
        // This count has no null check, so the list given to the constructor must not be null.
        return listaEventos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textoProtocolo;
        private final AppCompatTextView textoDetalhes;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textoProtocolo = itemView.findViewById(R.id.textoProtocoloHistoricoEvento);
            textoDetalhes = itemView.findViewById(R.id.textoDetalhesHistoricoEvento);
        }
    }
}
