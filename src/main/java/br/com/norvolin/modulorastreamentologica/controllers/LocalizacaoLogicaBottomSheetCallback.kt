package br.com.norvolin.modulorastreamentologica.controllers

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

class LocalizacaoLogicaBottomSheetCallback(val behavior: BottomSheetBehavior<ConstraintLayout>): BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // Every slide event toggles the state between expanded and collapsed, so the sheet flips
        // on each drag step instead of following the finger.
        behavior.state = if((behavior.state == BottomSheetBehavior.STATE_EXPANDED)) BottomSheetBehavior.STATE_COLLAPSED
        else BottomSheetBehavior.STATE_EXPANDED
    }
}
