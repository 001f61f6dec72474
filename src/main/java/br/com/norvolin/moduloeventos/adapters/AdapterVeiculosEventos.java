/*
 * Binds the user's vehicles to rows with plate, model and two buttons, and routes each button to
 * its own listener with the row's vehicle. The "new event" button is tinted with the app's primary
 * color each time a row is bound, while the history button keeps its layout style. The list is the
 * caller's own ArrayList and must not be null, since the count reads it without a check.
 */
package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.moduloeventos.R;

import java.util.ArrayList;

/** The associate's vehicles, each with a "new event" and a "history" action. */
public class AdapterVeiculosEventos extends RecyclerView.Adapter<AdapterVeiculosEventos.ViewHolder> {

    private final Context context;
    private final ArrayList<ClasseVeiculo> listaVeiculos;
    private final ListenerNovoEventoSelecionado listenerNovoEvento;
    private final ListenerBotaoHistoricoSelecionado listenerHistorico;

    public AdapterVeiculosEventos(Context context, ArrayList<ClasseVeiculo> listaVeiculos, ListenerNovoEventoSelecionado listenerNovoEvento,
                                  ListenerBotaoHistoricoSelecionado listenerHistorico) {
        this.context = context;
        this.listaVeiculos = listaVeiculos;
        this.listenerNovoEvento = listenerNovoEvento;
        this.listenerHistorico = listenerHistorico;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_veiculo_evento, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseVeiculo veiculo = listaVeiculos.get(position);
        holder.textoPlaca.setText(veiculo.getPlaca());
        holder.textoModelo.setText(veiculo.getModelo());
        // mutate() gives this button's background its own drawable state, so the tint does not
        // spread to other views sharing the same drawable; the color is read from BaseActivity at
        // bind time.
        holder.botaoNovoEvento.getBackground().mutate().setTint(BaseActivity.corPrimaria);
        // The vehicle is captured when the row is bound, and rebinding a recycled row replaces
        // both listeners, so a tap reports the vehicle the row currently shows.
        holder.botaoNovoEvento.setOnClickListener(v -> listenerNovoEvento.novoEventoSelecionado(veiculo));
        holder.botaoHistorico.setOnClickListener(v -> listenerHistorico.botaoHistoricoSelecionado(veiculo));
    }

    @Override
    public int getItemCount() {
        return listaVeiculos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textoPlaca;
        private final AppCompatTextView textoModelo;
        private final AppCompatButton botaoNovoEvento;
        private final AppCompatButton botaoHistorico;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textoPlaca = itemView.findViewById(R.id.textoPlacaVeiculoEvento);
            textoModelo = itemView.findViewById(R.id.textoModeloVeiculoEvento);
            botaoNovoEvento = itemView.findViewById(R.id.botaoNovoEvento);
            botaoHistorico = itemView.findViewById(R.id.botaoHistoricoEvento);
        }
    }
}
