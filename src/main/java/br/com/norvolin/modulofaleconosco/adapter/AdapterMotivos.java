/*
 * Shows reason strings as chips whose selection is held in the OuvidoriaActivity field
 * motivoOuvidoria, not in the adapter. On bind, a chip counts as selected when its text equals
 * that field; it is then tinted with BaseActivity.corPrimaria and given white text, and otherwise
 * grey with dark text. A tap writes the chip's text into the field and redraws all rows, so the
 * chip picked before loses its highlight. Equal strings in the list would light up together.
 */
package br.com.norvolin.modulofaleconosco.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.controller.OuvidoriaActivity;
import br.com.norvolin.modulofaleconosco.databinding.ItemMotivoOuvidoriaBinding;

/** The reasons of an ombudsman message as chips; the one picked becomes the screen's motivoOuvidoria. */
public class AdapterMotivos extends RecyclerView.Adapter<AdapterMotivos.ViewHolder> {

    private final OuvidoriaActivity _activity;
    private final ArrayList<String> _listaMotivos;

    public AdapterMotivos(OuvidoriaActivity activity, ArrayList<String> listaMotivos) {
        _activity = activity;
        _listaMotivos = listaMotivos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemMotivoOuvidoriaBinding.inflate(LayoutInflater.from(_activity), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String motivo = _listaMotivos.get(position);
        // Comparing from the list item means a null motivoOuvidoria selects nothing, but a null
        // item in the list would throw here.
        boolean selecionado = motivo.equals(_activity.motivoOuvidoria);
        holder.binding.textoMotivo.setText(motivo);
        holder.binding.textoMotivo.setSelected(selecionado);
        // mutate() gives this chip its own drawable state, so the tint does not spread to other
        // chips sharing the same background resource.
        holder.binding.textoMotivo.getBackground().mutate().setTint(selecionado ? BaseActivity.corPrimaria : ContextCompat.getColor(_activity, R.color.cor_cinza_baixo));
        holder.binding.textoMotivo.setTextColor(ContextCompat.getColor(_activity, selecionado ? R.color.cor_branca : R.color.cor_escuro_forte));
        holder.binding.textoMotivo.setOnClickListener(v -> {
            _activity.motivoOuvidoria = motivo;
            // Everything is redrawn because the position of the previously selected chip is not
            // tracked.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return _listaMotivos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemMotivoOuvidoriaBinding binding;

        ViewHolder(ItemMotivoOuvidoriaBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
