/*
 * Keeps a SeekBar at zero or above by resetting any progress below zero back to zero; touch start
 * and stop do nothing.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.widget.SeekBar

private class ProgressoMinimoZeroListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progresso: Int, fromuser: Boolean) {
        if (progresso < 0) {
            seekBar?.progress = 0
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
