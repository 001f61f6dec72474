package br.com.norvolin.moduloprincipal.controllers;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps the vehicle strip to the card beside the current one at most, however fast the fling. */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View atual = findSnapView(layoutManager);
        // With no card in view there is nothing to snap to.
        if (atual == null) return RecyclerView.NO_POSITION;
        int posicao = layoutManager.getPosition(atual);
        int alvo = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        // When the base class finds no target, stay on the current card.
        if (alvo == RecyclerView.NO_POSITION) return posicao;
        // Clamps the target to posicao - 1 .. posicao + 1: from 5, a target of 9 becomes 6 and a
        // target of 2 becomes 4.
        return Math.max(posicao - 1, Math.min(posicao + 1, alvo));
    }
}
