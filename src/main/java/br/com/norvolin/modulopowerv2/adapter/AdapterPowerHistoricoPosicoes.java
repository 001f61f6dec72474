/*
 * Binds a list of tracker positions to item_posicao_power rows for HistoricoPosicoesPowerActivity.
 * The screen passes in a new list through atualizarItens, which replaces the reference and redraws
 * every row. Each row shows the position's fields as the tracker sent them, formatted only by
 * adding the speed unit.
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
import br.com.norvolin.modulopowerv2.controller.HistoricoPosicoesPowerActivity;
import br.com.norvolin.modulopowerv2.dto.ClassePowerDadosPosicoes;

/** The positions found: time, nearest address and speed. */
public class AdapterPowerHistoricoPosicoes extends RecyclerView.Adapter<AdapterPowerHistoricoPosicoes.ViewHolder> {

    private final HistoricoPosicoesPowerActivity _contexto;
    private List<ClassePowerDadosPosicoes> _listaPosicoes;

    public AdapterPowerHistoricoPosicoes(HistoricoPosicoesPowerActivity contexto, List<ClassePowerDadosPosicoes> listaPosicoes) {
        _contexto = contexto;
        _listaPosicoes = listaPosicoes;
    }

    /**
     * Keeps the list reference it is given, and redraws everything because no per-item change is
     * reported.
     */
    public void atualizarItens(List<ClassePowerDadosPosicoes> listaPosicoes) {
        _listaPosicoes = listaPosicoes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity as context; attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(_contexto).inflate(R.layout.item_posicao_power, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassePowerDadosPosicoes posicao = _listaPosicoes.get(position);
        holder.textoData.setText(posicao.getDh_gps());
        holder.textoEndereco.setText(posicao.getEndereco_proximo());
        // velocidade is text, so the unit is only appended: "42" shows as "42 km/h".
        holder.textoVelocidade.setText(posicao.getVelocidade() + " km/h");
    }

    @Override
    public int getItemCount() {
        // The list must not be null because size() is read directly; an empty list shows no rows.
        return _listaPosicoes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView textoData, textoEndereco, textoVelocidade;

        ViewHolder(View itemView) {
            super(itemView);
            textoData = itemView.findViewById(R.id.textoDataPosicaoPower);
            textoEndereco = itemView.findViewById(R.id.textoEnderecoPosicaoPower);
            textoVelocidade = itemView.findViewById(R.id.textoVelocidadePosicaoPower);
        }
    }
}
