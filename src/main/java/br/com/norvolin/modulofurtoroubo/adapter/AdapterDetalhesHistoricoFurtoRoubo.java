/*
 * Shows the report history as a RecyclerView list over the list handed in, which is kept by
 * reference and not copied. Each row is inflated from its view binding with the adapter's context.
 * On bind, the row is filled from the ClasseFurtoRoubo at that position.
 */
package br.com.norvolin.modulofurtoroubo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofurtoroubo.databinding.ItemHistoricoFurtoRouboBinding;
import br.com.norvolin.modulofurtoroubo.objetodominio.ClasseFurtoRoubo;

/** One row per report sent: type and date, vehicle, place and the associate's observation. */
public class AdapterDetalhesHistoricoFurtoRoubo extends RecyclerView.Adapter<AdapterDetalhesHistoricoFurtoRoubo.ViewHolder> {

    private final Context _contexto;
    private final List<ClasseFurtoRoubo> _listaFurtoRoubo;

    public AdapterDetalhesHistoricoFurtoRoubo(Context contexto, List<ClasseFurtoRoubo> listaFurtoRoubo) {
        _contexto = contexto;
        _listaFurtoRoubo = listaFurtoRoubo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemHistoricoFurtoRouboBinding.inflate(LayoutInflater.from(_contexto), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseFurtoRoubo furtoRoubo = _listaFurtoRoubo.get(position);
        // The stored registration date goes through UtilsMobile.formataData, the same conversion
        // UtilsLib.formatarData exposes, and is joined to the report type as "type - date". All
        // four text lines are set on every bind, so a recycled row never keeps an earlier report's
        // values.
        holder.binding.textoTipoOcorrenciaHistorico.setText(String.format("%s - %s", furtoRoubo.getTipoOcorrencia(), UtilsMobile.formataData(furtoRoubo.getDataCadastro())));
        holder.binding.textoVeiculoHistorico.setText(String.format("%s - %s", furtoRoubo.getPlacaVeiculoAssociado(), furtoRoubo.getModeloVeiculo()));
        holder.binding.textoLocalizacaoHistorico.setText(furtoRoubo.getLocalizacao());
        holder.binding.textoObservacaoHistorico.setText(furtoRoubo.getObservacao());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never
        // dereferences it.
        return _listaFurtoRoubo == null ? 0 : _listaFurtoRoubo.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemHistoricoFurtoRouboBinding binding;

        ViewHolder(ItemHistoricoFurtoRouboBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
