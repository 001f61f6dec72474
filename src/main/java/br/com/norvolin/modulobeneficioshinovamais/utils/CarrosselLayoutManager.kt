/*
 * Extends LinearLayoutManager so each attached child is scaled down and shifted by its distance
 * from the RecyclerView's horizontal center, giving a carousel look. Both overrides first let the
 * superclass place or move the views, then recompute the transforms, so the scale matches the
 * current positions. Vertical scrolling is not overridden, so the effect follows layout passes and
 * horizontal movement only.
 */
package br.com.norvolin.modulobeneficioshinovamais.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CarrosselLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Items at or beyond the edge shrink by 16.5%, to scale 0.835.
     */
    private val porcentagemEncolhimento = 0.165f

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        configurarTamanhoItem()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrollHorizontally = super.scrollHorizontallyBy(dx, recycler, state)
        configurarTamanhoItem()
        return scrollHorizontally
    }

    // Encolhe e aproxima do centro os itens conforme se afastam do meio da lista
    private fun configurarTamanhoItem() {
        try {
            val metadeLarguraRecyclerView = width / 2f

            val fatorVerdadeiroEncolhimento = 1 - porcentagemEncolhimento

            for (i in 0 until childCount) {
                val child: View = getChildAt(i) ?: continue
                val childMetade = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2f
                // Capped at half the width so items past the edge never shrink below 0.835.
                val distancia =
                    Math.min(metadeLarguraRecyclerView, abs(metadeLarguraRecyclerView - childMetade))
                val distanciaNormalizada = distancia / metadeLarguraRecyclerView
                // Linear from 1 at the center to 0.835 at half-width. For example, width 1000 and
                // child center 250 give distance 250, normalized 0.5, scale 1 - 0.5*0.165 =
                // 0.9175.
                val aplicarEncolhimento = distanciaNormalizada * (fatorVerdadeiroEncolhimento - 1) + 1
                child.scaleX = aplicarEncolhimento
                child.scaleY = aplicarEncolhimento
                // Scaling happens about the view's pivot, the center by default. This half of the
                // lost width moves each shrunk item toward the middle, closing the gap it leaves.
                val translacaoX = ((1 - aplicarEncolhimento) * child.width / 2)
                if (childMetade < metadeLarguraRecyclerView) {
                    child.translationX = translacaoX
                } else {
                    child.translationX = -translacaoX
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
