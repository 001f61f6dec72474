/*
 * Lists a vehicle's trips in item_rota_power rows for HistoricoDeslocamentoPowerActivity. Each
 * bound row gets a click listener that passes the trip's latitude and longitude fields back to the
 * activity's retornoClickRota. Per ClassePowerRotas, those fields hold the start and end as
 * "lat,lng" text, and the activity does any parsing.
 */
package br.com.norvolin.modulopowerv2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import br.com.norvolin.modulopowerv2.R;
import br.com.norvolin.modulopowerv2.controller.HistoricoDeslocamentoPowerActivity;
import br.com.norvolin.modulopowerv2.dto.ClassePowerRotas;

/** The trips found; a tap shows the trip's start (or end) on the screen's map. */
public class AdapterPowerRotasVeiculos extends RecyclerView.Adapter<AdapterPowerRotasVeiculos.ViewHolder> {

    private final HistoricoDeslocamentoPowerActivity _contexto;
    private final List<ClassePowerRotas> _listaRotas;

    public AdapterPowerRotasVeiculos(HistoricoDeslocamentoPowerActivity contexto, List<ClassePowerRotas> listaRotas) {
        _contexto = contexto;
        _listaRotas = listaRotas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rota_power, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassePowerRotas rota = _listaRotas.get(position);
        // The first line joins kind and start date, and the second joins distance and total time,
        // each pair separated by " - ".
        holder.textoTipo.setText(rota.getTipo() + " - " + rota.getData_inicio());
        holder.textoDetalhe.setText(rota.getDistancia() + " - " + rota.getTempo_total());
        holder.textoEndereco.setText(rota.getEndereco_inicio());
        // Set again on every bind so a recycled row stops reporting the trip it showed before; the
        // lambda captures this row's rota.
        holder.itemView.setOnClickListener(view -> _contexto.retornoClickRota(rota.getLatitude(), rota.getLongitude()));
    }

    @Override
    public int getItemCount() {
        return _listaRotas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView textoTipo, textoDetalhe, textoEndereco;

        ViewHolder(View itemView) {
            super(itemView);
            textoTipo = itemView.findViewById(R.id.textoTipoRotaPower);
            textoDetalhe = itemView.findViewById(R.id.textoDetalheRotaPower);
            textoEndereco = itemView.findViewById(R.id.textoEnderecoRotaPower);
        }
    }
}
