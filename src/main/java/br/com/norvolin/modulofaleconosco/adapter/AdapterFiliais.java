/*
 * Binds each ClasseFilial to a row of text views and an embedded MapView. The list reference can
 * be swapped with atualizarItens, which redraws every row. Each row's MapView is created once when
 * its holder is built. On every bind the map is fetched asynchronously, cleared, pinned at the
 * branch coordinates and centred at zoom 15. The phone line is hidden when the number is empty,
 * and a tap passes the raw, unmasked number to UtilsMobile's call prompt.
 */
package br.com.norvolin.modulofaleconosco.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulofaleconosco.databinding.ItemFilialBinding;
import br.com.norvolin.modulofaleconosco.objetodominio.ClasseFilial;

/** The association's branches: name, address, phone (tap to call) and a small map with its pin. */
public class AdapterFiliais extends RecyclerView.Adapter<AdapterFiliais.ViewHolder> {

    /**
     * Used only to inflate rows; the Activity below is what the call prompt receives.
     */
    private final Context _contexto;
    private final Activity _activity;
    private List<ClasseFilial> _listaFiliais;

    public AdapterFiliais(Context contexto, List<ClasseFilial> listaFiliais, Activity activity) {
        _contexto = contexto;
        _listaFiliais = listaFiliais;
        _activity = activity;
    }

    /**
     * Keeps the given reference and redraws all rows; null is accepted, since getItemCount then
     * reports zero rows.
     */
    public void atualizarItens(List<ClasseFilial> listaFiliais) {
        _listaFiliais = listaFiliais;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFilialBinding binding = ItemFilialBinding.inflate(LayoutInflater.from(_contexto), parent, false);
        // A Google MapView needs its onCreate lifecycle call before it shows a map; null gives it
        // no saved state to restore.
        binding.mapaFilial.onCreate(null);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClasseFilial filial = _listaFiliais.get(position);
        holder.binding.textoNomeFilial.setText(filial.getNome());
        holder.binding.textoEnderecoFilial.setText(filial.getEndereco());
        holder.binding.textoTelefoneFilial.setText(UtilsMobile.mascaraTelefoneBR(filial.getTelefone()));
        // Visibility is set on every bind because holders are recycled: a row last used for a
        // branch with a phone would otherwise stay visible.
        holder.binding.textoTelefoneFilial.setVisibility(TextUtils.isEmpty(filial.getTelefone()) ? View.GONE : View.VISIBLE);
        holder.binding.textoTelefoneFilial.setOnClickListener(v -> UtilsMobile.mostrarAlertaFazerLigacao(filial.getTelefone(), _activity));
        // clear() removes the pin left by whichever branch this recycled holder showed before, so
        // only the current branch's marker remains.
        holder.binding.mapaFilial.getMapAsync(mapa -> {
            LatLng posicao = new LatLng(filial.getLatitude(), filial.getLongitude());
            mapa.clear();
            mapa.addMarker(new MarkerOptions().position(posicao).title(filial.getNome()));
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(posicao, 15));
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return _listaFiliais == null ? 0 : _listaFiliais.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemFilialBinding binding;

        ViewHolder(ItemFilialBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
