/*
 * Builds the rows from two parallel resource arrays, descriptions and codes, paired by index. Each
 * bind sets the row's text and shows the check icon only where the row's code equals the code
 * given at construction. It tints that icon with BaseActivity.corPrimaria and wires a tap to
 * InterfaceSelecaoDeBase.selecionarBase with that row's description and code.
 */
package br.com.norvolin.modulologin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulologin.R;

/** The bases of the resources, one row each; the current one is checked, a tapped one goes to the listener. */
public class AdapterListaBases extends RecyclerView.Adapter<AdapterListaBases.ViewHolder> {

    private final Context _context;
    /**
     * Fixed for the adapter's life, so showing a different selection needs a new adapter.
     */
    private final int _codigoSelecionado;
    private final InterfaceSelecaoDeBase _listener;
    private final String[] _descricoes;
    private final int[] _codigos;

    public AdapterListaBases(Context context, int codigoSelecionado, InterfaceSelecaoDeBase listener) {
        _context = context;
        _codigoSelecionado = codigoSelecionado;
        _listener = listener;
        // Position i of both arrays describes one base, so the two resources must list their
        // entries in the same order.
        _descricoes = context.getResources().getStringArray(R.array.CODIGO_DESCRICAO);
        _codigos = context.getResources().getIntArray(R.array.CODIGO_ASSOCIACAO);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_context).inflate(R.layout.item_lista_bases, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String descricao = _descricoes[position];
        final int codigo = _codigos[position];
        holder.textoDescricaoBase.setText(descricao);
        // Set on every bind in both directions, because a recycled row that showed the check would
        // keep it otherwise. INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        holder.iconeBaseSelecionada.setVisibility(codigo == _codigoSelecionado ? View.VISIBLE : View.INVISIBLE);
        holder.iconeBaseSelecionada.setColorFilter(BaseActivity.corPrimaria);
        holder.itemView.setOnClickListener(v -> _listener.selecionarBase(descricao, codigo));
    }

    @Override
    public int getItemCount() {
        // Rows stop at the shorter array: with 5 descriptions and 4 codes, 4 rows are shown, and
        // onBindViewHolder never indexes past either array.
        return Math.min(_descricoes.length, _codigos.length);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView textoDescricaoBase;
        final AppCompatImageView iconeBaseSelecionada;

        ViewHolder(View itemView) {
            super(itemView);
            textoDescricaoBase = itemView.findViewById(R.id.textoDescricaoBase);
            iconeBaseSelecionada = itemView.findViewById(R.id.iconeBaseSelecionada);
        }
    }
}
