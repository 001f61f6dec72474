/*
 * Writes any seek bar value below one back as 0; values from one upward pass through unchanged.
 */
package br.com.norvolin.modulorastreamentologica.controllers

import android.widget.SeekBar

class SeekBarMinimoZeroListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progresso: Int, fromUser: Boolean) {
        if (progresso < 1) {
            seekBar?.progress = 0
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
