package br.com.norvolin.modulorastreamentologica.controllers

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

class LocalizacaoLogicaBottomSheetCallback(val behavior: BottomSheetBehavior<ConstraintLayout>): BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The sheet follows the finger; on release the behavior itself settles it expanded or
        // collapsed.
    }
}
