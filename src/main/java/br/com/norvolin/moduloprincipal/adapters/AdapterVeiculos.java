/*
 * Shows one card per vehicle with its plate, model and status. When the association's online
 * sign-up link is not empty, one more position is added after the last vehicle for the sign-up
 * card. Both kinds use the same layout and view type; onBindViewHolder tells them apart by
 * comparing the position with the list size. Taps go through PrincipalActivity, to the vehicle's
 * details or to the online sign-up module.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import java.util.List;

/**
 * The home's vehicle cards; after the last vehicle, when the association has an online sign-up
 * link, one card inviting to protect another vehicle. The context must be the PrincipalActivity.
 */
public class AdapterVeiculos extends RecyclerView.Adapter<AdapterVeiculos.ViewHolder> {

    private final Context _context;
    private final List<ClasseVeiculo> _listaVeiculos;
    /**
     * Read once here, so a link that appears later shows the card only after a new adapter is
     * built.
     */
    private final boolean _possuiAdesao;

    public AdapterVeiculos(Context context, List<ClasseVeiculo> listaVeiculos) {
        _context = context;
        _listaVeiculos = listaVeiculos;
        // TextUtils.isEmpty is true for both null and "", so either one hides the extra card.
        _possuiAdesao = !TextUtils.isEmpty(new Globals(context).consultarDadosAssociacao().getLinkAdesaoOnline());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_context).inflate(R.layout.item_veiculo_principal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PrincipalActivity principal = (PrincipalActivity) _context;
        // Any position at or past the list's end is the sign-up card; with a null list every
        // position is. Example: 3 vehicles and a link give 4 items, and position 3 binds the
        // invite.
        if (_listaVeiculos != null && position < _listaVeiculos.size()) {
            final ClasseVeiculo veiculo = _listaVeiculos.get(position);
            holder.textoPlacaVeiculo.setText(veiculo.getPlaca());
            holder.textoModeloVeiculo.setText(veiculo.getModelo());
            holder.textoSituacaoVeiculo.setText(veiculo.getSituacao());
            holder.itemView.setOnClickListener(v -> principal.abrirDetalhesVeiculo(veiculo));
        } else {
            holder.textoPlacaVeiculo.setText("Proteja outro veículo");
            holder.textoModeloVeiculo.setText("Faça sua adesão online");
            // Cleared because a recycled holder may still show a vehicle's status.
            holder.textoSituacaoVeiculo.setText("");
            holder.itemView.setOnClickListener(v -> principal.abrirModuloAdesaoOnline());
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list with a link gives 0 + 1 = 1, only the sign-up card; without the
        // link it gives 0.
        return (_listaVeiculos == null ? 0 : _listaVeiculos.size()) + (_possuiAdesao ? 1 : 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView textoPlacaVeiculo;
        final AppCompatTextView textoModeloVeiculo;
        final AppCompatTextView textoSituacaoVeiculo;

        ViewHolder(View itemView) {
            super(itemView);
            textoPlacaVeiculo = itemView.findViewById(R.id.textoPlacaVeiculo);
            textoModeloVeiculo = itemView.findViewById(R.id.textoModeloVeiculo);
            textoSituacaoVeiculo = itemView.findViewById(R.id.textoSituacaoVeiculo);
        }
    }
}
