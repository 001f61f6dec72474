/*
 * Binds a growing list of coupons to rows of item_cupom_lecupon. Each bind sets the discount and
 * description, asks endereco for an optional address line, and makes a tap open the coupon's
 * details on the owning activity. Binding the list's last row tells the pagination listener which
 * coupon type ran out. Subclasses change only endereco.
 */
package br.com.norvolin.modulolecuponbeneficios.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.modulolecuponbeneficios.EnumsLeCupon;
import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.controller.MeusCuponsClasseLeCuponActivity;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseCupons;

import java.util.List;

/**
 * An organisation's coupons: discount and description; a tap opens the coupon, and showing the last
 * one asks the screen for the next page. The list is the screen's own, which appends the pages.
 */
public class AdapterCuponsOnline extends RecyclerView.Adapter<AdapterCuponsOnline.CupomViewHolder> {

    private final MeusCuponsClasseLeCuponActivity _activity;
    /**
     * The list is kept by reference, so pages the screen appends show up here once the adapter is
     * notified. It must not be null, since getItemCount reads its size without a check.
     */
    protected final List<ClasseCupons> _cupons;
    private final iListenerPaginacaoCupons<String> _listenerPaginacao;
    private final EnumsLeCupon.TipoCupom _tipoCupom;

    public AdapterCuponsOnline(MeusCuponsClasseLeCuponActivity activity, List<ClasseCupons> cupons, iListenerPaginacaoCupons<String> listenerPaginacao, EnumsLeCupon.TipoCupom tipoCupom) {
        _activity = activity;
        _cupons = cupons;
        _listenerPaginacao = listenerPaginacao;
        _tipoCupom = tipoCupom;
    }

    /** The address line under the coupon; none for online coupons. */
    protected String endereco(int posicao) {
        return null;
    }

    @NonNull
    @Override
    public CupomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CupomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cupom_lecupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CupomViewHolder holder, int position) {
        try {
            ClasseCupons cupom = _cupons.get(position);
            holder.txtDescontoCupom.setText(cupom.getTitle());
            holder.txtDescricaoCupom.setText(cupom.getDescription());
            String endereco = endereco(position);
            holder.txtEnderecoCupom.setText(endereco);
            // Visibility is set both ways on every bind because holders are recycled; a reused row
            // would otherwise keep showing an earlier coupon's address line.
            holder.txtEnderecoCupom.setVisibility(endereco == null ? View.GONE : View.VISIBLE);
            holder.itemView.setOnClickListener(v -> _activity.abrirTelaDetalhesCupom(cupom.getId(), cupom.getDescription(), cupom.getTitle(), cupom.getTemplate()));
            // This fires whenever the last row is bound, including re-binds after scrolling away
            // and back, so the listener may be called repeatedly for the same page and must ignore
            // repeats. An empty list binds nothing and never asks for a page.
            if (position == _cupons.size() - 1) {
                _listenerPaginacao.ultimoCupomAlcancado(_tipoCupom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return _cupons.size();
    }

    static class CupomViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView txtDescontoCupom;
        final AppCompatTextView txtDescricaoCupom;
        final AppCompatTextView txtEnderecoCupom;

        CupomViewHolder(View itemView) {
            super(itemView);
            txtDescontoCupom = itemView.findViewById(R.id.txtDescontoCupom);
            txtDescricaoCupom = itemView.findViewById(R.id.txtDescricaoCupom);
            txtEnderecoCupom = itemView.findViewById(R.id.txtEnderecoCupom);
        }
    }
}
