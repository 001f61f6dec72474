/*
 * Loads each banner's image link through Picasso into a square thumbnail, and sends taps to
 * PrincipalActivity.mostrarDetalhesStories with the item's position so the full-screen stories can
 * open at the same banner.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.PrincipalActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

/** The home's strip of stories; a tapped one opens the stories at its position. The context must be the PrincipalActivity. */
public class AdapterStories extends RecyclerView.Adapter<AdapterStories.ViewHolder> {

    private final Context _context;
    private final List<ClasseAssociacaoBanner> _listaBanners;

    public AdapterStories(Context context, List<ClasseAssociacaoBanner> listaBanners) {
        _context = context;
        _listaBanners = listaBanners;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(_context).inflate(R.layout.item_stories_principal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            // resize(240, 240) with centerCrop fills the square and trims the longer side. A load
            // that throws is caught and printed, so the bind still goes on to set the click
            // listener below.
            Picasso.get().load(_listaBanners.get(position).getLink()).resize(240, 240).centerCrop().into(holder.imagemStories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is read at tap time with getAdapterPosition rather than the bound position,
        // so it follows moves made after binding; while the list is changing it can be
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> ((PrincipalActivity) _context).mostrarDetalhesStories(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing.
        return _listaBanners == null ? 0 : _listaBanners.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final AppCompatImageView imagemStories;

        ViewHolder(View itemView) {
            super(itemView);
            imagemStories = itemView.findViewById(R.id.imagemStories);
        }
    }
}
