/*
 * Draws page dots below a horizontal RecyclerView. getItemOffsets reserves a band under every
 * item. onDrawOver runs after the items are drawn and paints one circle per adapter item, centred
 * in that band, with the first visible position's dot in the active colour. Sizes and colours are
 * resolved once in the constructor.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.norvolin.genericos.R;

/** A row of dots under a horizontal list, one per item, the first visible item's dot in the primary colour. */
public class IndicadorDecoracaoCircular extends RecyclerView.ItemDecoration {

    /**
     * Dot radius, gap between dots and height of the reserved band, all in pixels.
     */
    private final float raio;
    private final float espaco;
    private final float alturaIndicador;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int corAtiva;
    private final int corInativa;

    public IndicadorDecoracaoCircular(Context context) {
        float densidade = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels once: at density 2 the radius is 6 px, the gap 16 px and the band
        // 32 px.
        raio = 3 * densidade;
        espaco = 8 * densidade;
        alturaIndicador = 16 * densidade;
        corAtiva = ContextCompat.getColor(context, R.color.corPrimaria);
        corInativa = ContextCompat.getColor(context, R.color.cor_indicador_inativo);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the band as its bottom offset; this makes the list that much taller and
        // leaves the space the dots are drawn in.
        outRect.bottom = (int) alturaIndicador;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter or only one item there is nothing to page through, so no dots are drawn,
        // but the band stays reserved.
        if (adapter == null || adapter.getItemCount() < 2) return;
        int total = adapter.getItemCount();
        // Any other layout manager leaves dot 0 active. findFirstVisibleItemPosition returns -1
        // when nothing is shown, and then no dot matches.
        int ativo = parent.getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        // Total row width; for example, 3 items with radius 6 and gap 16 give 3 × 12 + 2 × 16 = 68
        // px.
        float largura = total * 2 * raio + (total - 1) * espaco;
        // Starts at the centre of the first dot so the whole row is centred: (width − 68) / 2 + 6.
        float x = (parent.getWidth() - largura) / 2f + raio;
        float y = parent.getHeight() - alturaIndicador / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == ativo ? corAtiva : corInativa);
            c.drawCircle(x, y, raio, paint);
            // Moves one diameter plus one gap to reach the next dot's centre.
            x += 2 * raio + espaco;
        }
    }
}
