/*
 * Binds each MensagemNotificacaoPush to a row with its title, text and "date às time", setting the
 * title's weight from isMensagemVisualizada. atualizarLista swaps the whole list and redraws every
 * row. Taps are forwarded to the IListenerNotificacao given at construction.
 */
package br.com.norvolin.modulopushnotification.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.modulopushnotification.R;

import java.util.List;

/** The received notifications in the order given, the unread ones in bold; a tapped one goes to the listener. */
public class AdapterListaNotificacoes extends RecyclerView.Adapter<AdapterListaNotificacoes.ViewHolder> {

    private final Context _context;
    /**
     * Not final because atualizarLista replaces it; null counts as empty.
     */
    private List<MensagemNotificacaoPush> _lista;
    private final IListenerNotificacao<MensagemNotificacaoPush> _listener;

    public AdapterListaNotificacoes(Context context, List<MensagemNotificacaoPush> lista, IListenerNotificacao<MensagemNotificacaoPush> listener) {
        _context = context;
        _lista = lista;
        _listener = listener;
    }

    public void atualizarLista(List<MensagemNotificacaoPush> lista) {
        _lista = lista;
        // Redraws every row because the adapter keeps no record of which items changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_context).inflate(R.layout.item_notificacao, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MensagemNotificacaoPush mensagem = _lista.get(position);
        holder.textoTituloNotificacao.setText(mensagem.getTitulo());
        // Both branches set the style because a recycled row may still be bold; a null typeface
        // keeps the default family with the given style.
        holder.textoTituloNotificacao.setTypeface(null, mensagem.isMensagemVisualizada() ? Typeface.NORMAL : Typeface.BOLD);
        holder.textoMensagemNotificacao.setText(mensagem.getMensagem());
        // Joins the two fields with " às "; a null part prints as "null".
        holder.textoDataHoraNotificacao.setText(String.format("%s às %s", mensagem.getData(), mensagem.getHora()));
        // The listener receives the bound message object itself, not its position.
        holder.itemView.setOnClickListener(v -> _listener.itemSelecionadoNotificacao(mensagem));
    }

    @Override
    public int getItemCount() {
        return _lista == null ? 0 : _lista.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView textoTituloNotificacao;
        final AppCompatTextView textoMensagemNotificacao;
        final AppCompatTextView textoDataHoraNotificacao;

        ViewHolder(View itemView) {
            super(itemView);
            textoTituloNotificacao = itemView.findViewById(R.id.textoTituloNotificacao);
            textoMensagemNotificacao = itemView.findViewById(R.id.textoMensagemNotificacao);
            textoDataHoraNotificacao = itemView.findViewById(R.id.textoDataHoraNotificacao);
        }
    }
}
