/*
 * Adapter for the side-menu list: each ClasseDestaque is shown as an icon tinted with the host
 * BaseActivity's primary color, next to its description. Tapping a row passes that item to
 * MenuLateralActivity.abrirOpcaoMenuLateral. Because of the casts, the context given to the
 * constructor must be both a BaseActivity and a MenuLateralActivity. atualizarItens swaps the
 * whole list and redraws it, and a null list counts as zero items.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseDestaque;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.MenuLateralActivity;

import java.util.List;

public class AdapterMenuLateral extends RecyclerView.Adapter<AdapterMenuLateral.ViewHolder> {

    /**
     * Replaced as a whole by atualizarItens and may be null, which getItemCount treats as empty.
     */
    private List<ClasseDestaque> _listaMenuLateral;
    private final Context _context;

    public AdapterMenuLateral(List<ClasseDestaque> listaMenuLateral, Context context) {
        _listaMenuLateral = listaMenuLateral;
        _context = context;
    }

    @Override
    public AdapterMenuLateral.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_lateral, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void
    onBindViewHolder(final AdapterMenuLateral.ViewHolder holder, final int position) {
        try {
            final ClasseDestaque servico = _listaMenuLateral.get(position);
            holder.iconeMenuLateral.setImageResource(servico.getIdIcone());
            // mutate gives this icon its own drawable state, so the tint does not spread to other
            // drawables loaded from the same resource.
            holder.iconeMenuLateral.getDrawable().mutate().setTint(((BaseActivity) _context).corPrimaria);
            holder.descricaoMenuLaretal.setText(servico.getDescricao());
            // The listener captures the item bound at this position, so the tap opens the option
            // shown in the row.
            holder.constraintIconeDescricao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MenuLateralActivity) _context).abrirOpcaoMenuLateral(servico);
                }
            });
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * Keeps the given list reference without copying it, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void atualizarItens(List<ClasseDestaque> listaDestaque) {
        try {
            _listaMenuLateral = listaDestaque;
            notifyDataSetChanged();
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields 0, so nothing is drawn before a list is set.
        int tamanho = 0;
        if (_listaMenuLateral != null) {
            tamanho = _listaMenuLateral.size();
        }
        return tamanho;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView iconeMenuLateral;
        private final AppCompatTextView descricaoMenuLaretal;
        private final ConstraintLayout constraintIconeDescricao;

        public ViewHolder(View itemView) {
            super(itemView);
            iconeMenuLateral = itemView.findViewById(R.id.imagemIconeMenuLateral);
            descricaoMenuLaretal = itemView.findViewById(R.id.descricaopMenuLateral);
            constraintIconeDescricao = itemView.findViewById(R.id.constraintIconeDescricao);
        }
    }

}
