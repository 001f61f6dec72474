/*
 * Adapter for full-screen stories. Each ClasseAssociacaoBanner image is loaded with Picasso, and
 * an action area is shown or hidden from the banner's target screen or external link. The back,
 * forward and close buttons delegate to StoriesActivity, passing the bound position where it
 * applies. The context must be a StoriesActivity, since every listener casts it.
 */
package br.com.norvolin.moduloprincipal.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.objetodominio.ClasseAssociacaoBanner;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloprincipal.R;
import br.com.norvolin.moduloprincipal.controllers.StoriesActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterStoriesAberto extends RecyclerView.Adapter<AdapterStoriesAberto.ViewHolder> {

    private final List<ClasseAssociacaoBanner> _listaBanners;
    private final Context _context;
    /**
     * Used only to read the association's online membership link when deciding whether the action
     * area is shown.
     */
    private Globals _globals;


    public AdapterStoriesAberto(Context context, List<ClasseAssociacaoBanner> listaBanners) {
        _listaBanners = listaBanners;
        _context = context;
        _globals = new Globals(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context)
                .inflate(R.layout.item_stories_aberto, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            final ClasseAssociacaoBanner banner = _listaBanners.get(position);
            // resize to 1080x1920 with onlyScaleDown shrinks larger images to that size and leaves
            // smaller ones at their own size.
            Picasso.get().load(banner.getLink()).resize(1080, 1920).onlyScaleDown().into(holder.imageViewStories);
            // A target screen shows the action unless it is "Adesão", "Cotação" or "Indicação" and
            // the association has no online link. For example, "Cotação" with an empty link hides
            // it. With no target screen, a non-empty external link shows it; otherwise it stays
            // hidden.
            if (!TextUtils.isEmpty(banner.getTelaDestino())) {
                if ((banner.getTelaDestino().equals("Adesão")
                        || banner.getTelaDestino().equals("Cotação")
                        || banner.getTelaDestino().equals("Indicação"))
                        && TextUtils.isEmpty(_globals.consultarDadosAssociacao().getLinkAdesaoOnline())) {
                    // INVISIBLE rather than GONE keeps the action area's space in the layout.
                    holder.linearAcao.setVisibility(View.INVISIBLE);
                } else {
                    holder.linearAcao.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(banner.getLinkExterno())) {
                holder.linearAcao.setVisibility(View.VISIBLE);
            } else {
                holder.linearAcao.setVisibility(View.INVISIBLE);
            }
            // The click uses the same order as the visibility check: target screen first, then
            // external link. A banner with neither does nothing.
            holder.imageViewAcao.setOnClickListener(view -> {
                if (!TextUtils.isEmpty(banner.getTelaDestino())) {
                    ((StoriesActivity) _context).abrirAcaoStories(banner.getTelaDestino());
                } else if (!TextUtils.isEmpty(banner.getLinkExterno())) {
                    ((StoriesActivity) _context).abrirLinkExterno(banner.getLinkExterno());
                }
            });
            // position is the value captured at bind time, which StoriesActivity uses to move to
            // the previous or next story.
            holder.botaoVoltar.setOnClickListener(view -> {
                ((StoriesActivity) _context).passarParaStoriesAnterior(position);
            });
            holder.botaoAvancar.setOnClickListener(view -> {
                ((StoriesActivity) _context).passarParaProximoStories(position);
            });
            holder.botaoFecharStories.setOnClickListener(view -> {
                ((StoriesActivity) _context).fecharStories(view);
            });
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null banner list gives 0 items.
        int tamanho = 0;
        if (_listaBanners != null) {
            tamanho = _listaBanners.size();
        }
        return tamanho;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageViewStories;
        private final AppCompatImageView imageViewAcao;
        private final LinearLayoutCompat linearAcao;
        private final AppCompatButton botaoVoltar, botaoAvancar;
        private final AppCompatButton botaoFecharStories;

        /**
         * The private constructor is still reachable from onCreateViewHolder, because the holder
         * is nested in this adapter.
         */
        private ViewHolder(View itemView) {
            super(itemView);
            botaoFecharStories = itemView.findViewById(R.id.botaoFecharStories);
            linearAcao = itemView.findViewById(R.id.linearAcao);
            imageViewStories = itemView.findViewById(R.id.imageViewDetalhesStories);
            imageViewAcao = itemView.findViewById(R.id.imageViewAcao);
            botaoVoltar = itemView.findViewById(R.id.botaoVoltar);
            botaoAvancar = itemView.findViewById(R.id.botaoAvancar);
        }
    }
}
