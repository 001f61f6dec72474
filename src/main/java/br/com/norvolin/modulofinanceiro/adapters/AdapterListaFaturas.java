/*
 * Shows a list of boletos as rows in a RecyclerView, and shows one "unavailable" row when the list
 * is empty. getItemCount decides how many rows there are. onBindViewHolder either fills a row from
 * the boleto at that position or switches it to the unavailable panel, and colors the status and
 * barcode icons by the situation text. atualizarItens swaps in a new list and triggers a full
 * rebind. Row clicks go to the listener passed in, with the clicked boleto.
 */
package br.com.norvolin.modulofinanceiro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseBoleto;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.util.UtilsLib;

import java.util.List;

public class AdapterListaFaturas
        extends RecyclerView.Adapter<AdapterListaFaturas.ViewHolder> {

    /**
     * Receives the boleto of a clicked row.
     */
    private final iListenerBoleto _adapterListenerBoletos;
    private final Context _context;
    /**
     * Not final, so atualizarItens can replace it. Every bind and count reads the current
     * reference.
     */
    private List<ClasseBoleto> _listaFaturas;
    /**
     * Upper bound on visible rows, fixed at construction. atualizarItens does not change it.
     */
    private int quantidadeFaturas;


    public AdapterListaFaturas(Context context,
                               List<ClasseBoleto> boletos,
                               iListenerBoleto listenerBoletos, int quantidade) {
        this._context = context;
        this._listaFaturas = boletos;
        this._adapterListenerBoletos = listenerBoletos;
        this.quantidadeFaturas = quantidade;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lista_faturas, parent, false);
        return new AdapterListaFaturas.ViewHolder(view);
    }

    /**
     * The two-argument getColor(int, Theme) used for the empty state needs API 23. The annotation
     * silences lint for that call.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // Empty list: getItemCount reports one row, so this branch fills position 0 with the
            // unavailable panel and a gray barcode icon.
            if (_listaFaturas.isEmpty()) {
                holder.constraintFaturaIndisponivel.setVisibility(View.VISIBLE);
                holder.linearListaFatura.setVisibility(View.INVISIBLE);
                holder.imagemBoleto.setColorFilter(this._context.getResources().getColor(R.color.cor_cinza_baixo, this._context.getTheme()));
            } else {
                // Holders are recycled, so a holder last used for the empty state may come back
                // here. Resetting it only when its unavailable panel is still visible restores the
                // list layout and removes the gray filter.
                if (holder.constraintFaturaIndisponivel.getVisibility() == View.VISIBLE) {
                    holder.constraintFaturaIndisponivel.setVisibility(View.GONE);
                    holder.linearListaFatura.setVisibility(View.VISIBLE);
                    holder.imagemBoleto.clearColorFilter();
                }

                if (this._listaFaturas == null || this._listaFaturas.isEmpty()){
                    return;
                }

                // The lambda captures position. On click it reads whatever boleto is at that index
                // in the current list.
                holder.linearListaFatura.setOnClickListener(view -> this._adapterListenerBoletos.itemClickedBoleto(this._listaFaturas.get(position)));
                holder.txtStatus.setText(this._listaFaturas.get(position).getDescricao_situacao());
                holder.txtDataVencimento.setText(UtilsLib.formatarData(this._listaFaturas.get(position).getData_vencimento()));
                holder.txtPlacas.setText(this._listaFaturas.get(position).getPlacas());
                holder.txtValor.setText(this._listaFaturas.get(position).getValor());

                // TextUtils.equals handles null, so a null situation falls through to the final
                // else. Each branch uses the same status icon and changes only the tint, the text
                // color and the barcode drawable.
                if (TextUtils.equals(this._listaFaturas.get(position).getDescricao_situacao(), "ABERTO")) {
                    holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                    holder.imagemStatusFatura.setColorFilter(this._context.getResources().getColor(R.color.cor_aviso_alto));
                    holder.txtStatus.setTextColor(this._context.getResources().getColor(R.color.cor_aviso_alto));
                    holder.imagemBoleto.setImageResource(R.drawable.ic_codigodebarra);
                } else if (TextUtils.equals(this._listaFaturas.get(position).getDescricao_situacao(), "BAIXADO")) {
                    holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                    holder.imagemStatusFatura.setColorFilter(this._context.getResources().getColor(R.color.cor_sucesso_baixo));
                    holder.txtStatus.setTextColor(this._context.getResources().getColor(R.color.cor_sucesso_baixo));
                    holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_aprovado);
                } else if (TextUtils.equals(this._listaFaturas.get(position).getDescricao_situacao(), "VENCIDO")) {
                    holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                    holder.imagemStatusFatura.setColorFilter(this._context.getResources().getColor(R.color.cor_erro_baixo));
                    holder.txtStatus.setTextColor(this._context.getResources().getColor(R.color.cor_erro_baixo));
                    holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_naopago);
                } else if (TextUtils.equals(this._listaFaturas.get(position).getDescricao_situacao(), "PENDENTE")) {
                    holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                    holder.imagemStatusFatura.setColorFilter(this._context.getResources().getColor(R.color.cor_aviso_baixo));
                    holder.txtStatus.setTextColor(this._context.getResources().getColor(R.color.cor_aviso_baixo));
                    holder.imagemBoleto.setImageResource(R.drawable.ic_codigobarra_pendente);
                } else if (TextUtils.equals(this._listaFaturas.get(position).getDescricao_situacao(), "CANCELADO")) {
                    holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                    holder.imagemStatusFatura.setColorFilter(this._context.getResources().getColor(R.color.cor_escuro_alto));
                    holder.txtStatus.setTextColor(this._context.getResources().getColor(R.color.cor_escuro_alto));
                    holder.imagemBoleto.setImageResource(R.drawable.ic_codigodebarra);
                } else {
                    holder.imagemStatusFatura.setImageResource(R.drawable.ic_sinal_status);
                    holder.imagemStatusFatura.setColorFilter(this._context.getResources().getColor(R.color.cor_aviso_baixo));
                    holder.txtStatus.setTextColor(this._context.getResources().getColor(R.color.cor_aviso_baixo));
                    holder.imagemBoleto.setImageResource(R.drawable.ic_codigodebarra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still shows one "unavailable" row; otherwise capped at quantidadeFaturas
        int size = quantidadeFaturas;
        // Worked example with quantidadeFaturas 5: an empty list gives 0 + 1 = 1; 3 boletos give
        // 3; 8 boletos give 5. Only the first quantidadeFaturas boletos are ever bound.
        if (_listaFaturas.isEmpty()) {
            size = _listaFaturas.size() + 1;
        } else if (_listaFaturas.size() < quantidadeFaturas) {
            size = _listaFaturas.size();
        }

        return size;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged. The RecyclerView then queries
     * getItemCount again and rebinds all visible rows under the same quantidadeFaturas cap.
     */
    public void atualizarItens(List<ClasseBoleto> classeBoletos) {
        try {
            this._listaFaturas = classeBoletos;
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row's views once, when the row is inflated, so that onBindViewHolder can reuse
     * them on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout constraintFaturaIndisponivel;
        private final LinearLayoutCompat linearListaFatura;
        private final AppCompatTextView txtStatus;
        private final AppCompatTextView txtDataVencimento;
        private final AppCompatTextView txtPlacas;
        private final AppCompatImageView imagemStatusFatura;
        private final AppCompatTextView txtValor;
        private final AppCompatImageView imagemBoleto;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.linearListaFatura = itemView.findViewById(R.id.linearListaFatura);
            this.txtStatus = itemView.findViewById(R.id.txtStatusFatura);
            this.txtDataVencimento = itemView.findViewById(R.id.txtDataVencimentoItemFatura);
            this.txtPlacas = itemView.findViewById(R.id.txtPlacasItemFatura);
            this.imagemStatusFatura = itemView.findViewById(R.id.imagemStatusFatura);
            this.txtValor = itemView.findViewById(R.id.txtValorItemFatura);
            this.imagemBoleto = itemView.findViewById(R.id.imagemBoleto);
            this.constraintFaturaIndisponivel = itemView.findViewById(R.id.constraintFaturaIndisponivel);
        }
    }

}
