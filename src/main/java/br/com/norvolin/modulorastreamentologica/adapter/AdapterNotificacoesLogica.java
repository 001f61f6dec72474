/*
 * Shows ClasseNotificacaoLogica items as RecyclerView rows inflated from item_notificacoes. Each
 * row has the notification name, an enabled or disabled badge and an icon chosen by
 * TipoNotificacao. The adapter keeps the list and one ListenerNotificacaoSelecionada, and
 * onBindViewHolder passes both to the holder. The holder redraws the row and wires the card click
 * to report the bound item.
 */
package br.com.norvolin.modulorastreamentologica.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulorastreamentologica.R;
import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica;
import br.com.norvolin.modulorastreamentologica.utils.TipoNotificacao;

import java.util.List;

public class AdapterNotificacoesLogica extends RecyclerView.Adapter<AdapterNotificacoesLogica.ViewHolder> {

    private final List<ClasseNotificacaoLogica> listaNotificacoes;
    private final ListenerNotificacaoSelecionada listenerNotificacaoSelecionada;

    public AdapterNotificacoesLogica(List<ClasseNotificacaoLogica> listaNotificacoes,
                                     ListenerNotificacaoSelecionada listenerNotificacaoSelecionada) {

        this.listaNotificacoes = listaNotificacoes;
        this.listenerNotificacaoSelecionada = listenerNotificacaoSelecionada;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notificacoes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {

            // Exceptions, such as one from a position past the end of the list, are printed and
            // that row is left as it was instead of crashing the list.
            holder.configurarLayout(listaNotificacoes.get(position), listenerNotificacaoSelecionada);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return listaNotificacoes != null ? listaNotificacoes.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView textoNotificacao;
        private final AppCompatTextView textoSituacaoNotificacao;
        private final CardView cardSituacaoNotificacao;
        private final CardView cardNotificacaoLogica;
        private final AppCompatImageView iconeNotificacao;

        private ViewHolder(View itemView) {
            super(itemView);

            textoNotificacao = itemView.findViewById(R.id.textoNotificacao);
            textoSituacaoNotificacao = itemView.findViewById(R.id.textoStatusIgnicao);
            cardSituacaoNotificacao = itemView.findViewById(R.id.cardStatusIgnicao);
            cardNotificacaoLogica = itemView.findViewById(R.id.cardNotificacaoLogica);
            iconeNotificacao = itemView.findViewById(R.id.iconeNotificacao);
        }

        /**
         * Called on every bind, so it rewrites the badge, name and icon and replaces the click
         * listener for the item now in this recycled holder.
         */
        private void configurarLayout(ClasseNotificacaoLogica classeNotificacaoLogica, ListenerNotificacaoSelecionada listenerNotificacaoSelecionada) {
            try {

                // Boolean.TRUE.equals treats a null getAtivo the same as false, so a missing value
                // shows the red "Desativado" badge instead of throwing.
                if (Boolean.TRUE.equals(classeNotificacaoLogica.getAtivo())) {
                    cardSituacaoNotificacao.setCardBackgroundColor(textoNotificacao.getContext().getColor(R.color.cor_sucesso_medio));
                    textoSituacaoNotificacao.setText("Ativado");
                } else {
                    cardSituacaoNotificacao.setCardBackgroundColor(textoNotificacao.getContext().getColor(R.color.cor_erro_medio));
                    textoSituacaoNotificacao.setText("Desativado");
                }

                textoNotificacao.setText(classeNotificacaoLogica.getNome());

                // IGNICAO, VELOCIDADE and RAIO each get their own icon. Any other type sets no
                // image here, so the view keeps the drawable it already had, either from the
                // layout or from the item last bound to this holder.
                if (classeNotificacaoLogica.getTipoNotificao().equals(TipoNotificacao.IGNICAO)) {
                    iconeNotificacao.setImageResource(R.drawable.icone_power);
                } else if (classeNotificacaoLogica.getTipoNotificao().equals(TipoNotificacao.VELOCIDADE)) {
                    iconeNotificacao.setImageResource(R.drawable.icone_velocimetro);
                } else if (classeNotificacaoLogica.getTipoNotificao().equals(TipoNotificacao.RAIO)) {
                    iconeNotificacao.setImageResource(R.drawable.icone_ponto_localizacao);
                }

                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views using the same resource. It runs after the image is chosen so the
                // tint covers the new drawable.
                iconeNotificacao.getDrawable().mutate().setTint(iconeNotificacao.getContext().getColor(R.color.cor_escuro_baixo));

                // Set on every bind so the captured item matches the row currently shown.
                cardNotificacaoLogica.setOnClickListener(view -> listenerNotificacaoSelecionada.notificacaoSelecionada(classeNotificacaoLogica));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
