/*
 * Binds each highlighted service to a card with its icon tinted in BaseActivity.corPrimaria and
 * its description, and divides the RecyclerView's current width equally among the cards when each
 * one is created. A tap casts the context to PrincipalActivity and hands the tapped service to it.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseDestaque;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import java.util.List;

/**
 * The home's highlighted services, sharing the list's width; a tapped one is opened by the home.
 * The context must be the PrincipalActivity.
 */
public class AdapterServicos extends RecyclerView.Adapter<AdapterServicos.ViewHolder> {

    private final List<ClasseDestaque> _listaServicos;
    private final Context _context;
    /**
     * Kept only to read its measured width when a card is inflated.
     */
    private final RecyclerView _recyclerView;

    public AdapterServicos(List<ClasseDestaque> listaServicos, Context context, RecyclerView recyclerView) {
        _listaServicos = listaServicos;
        _context = context;
        _recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_servico_principal, parent, false);
        // The width is 0 until the list has been laid out; then cards keep the layout's own width.
        // The count check also avoids dividing by zero. Example: width 1080 with 4 services gives
        // 270 px each; with 7 the integer division gives 154 and leaves 2 px unused.
        if (_recyclerView.getWidth() > 0 && getItemCount() > 0) {
            view.getLayoutParams().width = _recyclerView.getWidth() / getItemCount();
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ClasseDestaque servico = _listaServicos.get(position);
        holder.iconeServico.setImageResource(servico.getIdIcone());
        // Set on every bind because a recycled holder must get the same tint.
        holder.iconeServico.setColorFilter(BaseActivity.corPrimaria);
        holder.textoDescricaoServico.setText(servico.getDescricao());
        // The cast fails with ClassCastException on the tap if the adapter was built with any
        // other context.
        holder.itemView.setOnClickListener(v -> ((PrincipalActivity) _context).abrirServicoSelecionado(servico));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps the width split from running.
        return _listaServicos == null ? 0 : _listaServicos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView iconeServico;
        final AppCompatTextView textoDescricaoServico;

        ViewHolder(View itemView) {
            super(itemView);
            iconeServico = itemView.findViewById(R.id.iconeServico);
            textoDescricaoServico = itemView.findViewById(R.id.textoDescricaoServico);
        }
    }
}
