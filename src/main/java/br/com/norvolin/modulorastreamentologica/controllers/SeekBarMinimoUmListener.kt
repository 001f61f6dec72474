/*
 * Keeps a seek bar at one or above: a value of 0 is written back as 1, and the call that triggers
 * then changes nothing.
 */
package br.com.norvolin.modulorastreamentologica.controllers

import android.widget.SeekBar

class SeekBarMinimoUmListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progresso: Int, fromUser: Boolean) {
        if (progresso < 1) {
            seekBar?.progress = 1
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
