/*
 * Binds a list of ClasseComandoLogica items to RecyclerView rows inflated from item_comando. Each
 * row shows the command text, an optional received detail and an icon chosen by TipoComando. The
 * list and the listener are set once at construction and shared by all rows. Each bind passes the
 * row's item and the listener to the holder, whose card click reports that item back through
 * ListenerComandoSelecionado.
 */
package br.com.norvolin.modulorastreamentologica.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentologica.R;
import br.com.norvolin.modulorastreamentologica.dto.ClasseComandoLogica;
import br.com.norvolin.modulorastreamentologica.utils.TipoComando;

import java.util.List;

public class AdapterComandosLogica extends RecyclerView.Adapter<AdapterComandosLogica.ViewHolder> {

    /**
     * Only the reference is stored, so the adapter shows changes the caller makes to this list
     * once it is notified.
     */
    private final List<ClasseComandoLogica> listaComandos;
    private final ListenerComandoSelecionado listenerComandoSelecionado;

    public AdapterComandosLogica(List<ClasseComandoLogica> listaComando,
                                 ListenerComandoSelecionado listenerComandoSelecionado) {

        this.listaComandos = listaComando;
        this.listenerComandoSelecionado = listenerComandoSelecionado;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comando, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Exceptions here, such as one from an out-of-range position, are printed instead of
            // crashing the list, and the row keeps whatever it last showed.
            holder.configurarLayout(listaComandos.get(position), listenerComandoSelecionado);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is ever requested for it.
        return listaComandos != null ? listaComandos.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView textoComando;
        private final AppCompatTextView textoDetalhesComando;
        private final AppCompatImageView iconeComando;
        private final CardView cardComando;

        private ViewHolder(View itemView) {
            super(itemView);

            textoComando = itemView.findViewById(R.id.textoComando);
            textoDetalhesComando = itemView.findViewById(R.id.textoDetalhesComando);
            iconeComando = itemView.findViewById(R.id.iconeComando);
            cardComando = itemView.findViewById(R.id.cardComando);

        }

        /**
         * Runs on every bind because holders are recycled. The click listener is replaced so it
         * captures the current item, and every view is rewritten so no text or icon from an
         * earlier item remains.
         */
        private void configurarLayout(ClasseComandoLogica classeComandoLogica, ListenerComandoSelecionado listenerComandoSelecionado) {
            try {

                cardComando.setOnClickListener(view -> listenerComandoSelecionado.onComandoSelecionado(classeComandoLogica));
                textoComando.setText(classeComandoLogica.getComando());

                // Clearing the text when there is no received value keeps a recycled row from
                // showing the previous item's detail.
                if (!TextUtils.isEmpty(classeComandoLogica.getRecebido())) {
                    textoDetalhesComando.setText(itemView.getContext().getString(R.string.comando_recebeido, classeComandoLogica.getRecebido()));
                } else {
                    textoDetalhesComando.setText("");
                }

                // BLOQUEIO gets the locked padlock, DESBLOQUEIO the open padlock and POSICAO the
                // location pin; any other type falls through to the telemetry icon.
                if (classeComandoLogica.getTipoComando().equals(TipoComando.BLOQUEIO)) {
                    iconeComando.setImageResource(R.drawable.icone_cadeado_bloqueado);
                } else if (classeComandoLogica.getTipoComando().equals(TipoComando.DESBLOQUEIO)) {
                    iconeComando.setImageResource(R.drawable.icone_cadeado_debloqueado);
                } else if (classeComandoLogica.getTipoComando().equals(TipoComando.POSICAO)) {
                    iconeComando.setImageResource(R.drawable.icone_localizacao_pequeno);
                } else {
                    iconeComando.setImageResource(R.drawable.icone_telemetria);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
