/*
 * Keeps a SeekBar at one or above by resetting any progress below one back to one; touch start and
 * stop do nothing.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.widget.SeekBar

private class ProgressoMinimoUmListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progresso: Int, fromuser: Boolean) {
        if (progresso < 1) {
            seekBar?.progress = 1
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
