/*
 * Redraws the map and the modal title as a seek bar moves, for a notification being set up on
 * LocalizacaoLogicaActivity. For a RAIO notification, each change clears the map, re-adds the
 * vehicle pin and a circle whose radius follows the bar, moves the camera to it and stores the
 * value in valorSeekbarSelecionadoRaio. Any other type only retitles the modal and stores
 * valorSeekbarSelecionadoVelocidade. The activity's fields hold the chosen value between calls.
 */
package br.com.norvolin.modulorastreamentologica.controllers

import android.widget.SeekBar

import androidx.core.graphics.ColorUtils

import br.com.norvolin.modulorastreamentologica.databinding.ModalGenericoNotificacoesLogicaBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica
import br.com.norvolin.modulorastreamentologica.utils.TipoNotificacao

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import java.util.Locale

class LocalizacaoLogicaSeekBarListener(
    private val notificacao: ClasseNotificacaoLogica,
    private val activity: LocalizacaoLogicaActivity,
    private val binding: ModalGenericoNotificacoesLogicaBinding
    ) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progresso: Int, fromUser: Boolean) {

        if(notificacao.tipoNotificao == TipoNotificacao.RAIO) {

            // Without a last known position, both coordinates fall back to 0.0, so the pin and
            // circle are drawn at that point.
            val posicaoVeiculo = LatLng(
                activity.veiculoLogica.ultimaPosicao?.latitude ?: 0.0,
                activity.veiculoLogica.ultimaPosicao?.longitude ?: 0.0
            )

            // Nothing is drawn while the activity has no map yet, but the title and the stored
            // value below still update.
            activity.googleMapa?.let { googleMap ->
                googleMap.clear()

                googleMap.addMarker(
                    MarkerOptions()
                        .position(posicaoVeiculo)
                        .icon(
                            activity.veiculoLogica.ultimaPosicao?.iconePin
                        )
                )

                val circlulo = googleMap.addCircle(
                    CircleOptions().center(posicaoVeiculo)
                        .radius((progresso * 1000).toDouble())
                        .fillColor(ColorUtils.setAlphaComponent(activity.corPrimaria, 30))
                        .strokeColor(ColorUtils.setAlphaComponent(activity.corPrimaria, 30))
                )

                val zoomPadrao: Float = activity.obterZoomMapaAtravesDoTamanhoDoCirculo(circlulo).toFloat()
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        circlulo.center, zoomPadrao
                    )
                )
            }

            binding.textViewTituloModalLogica.text =
                String.format(Locale.getDefault(), "Raio de: %dKm", progresso)

            activity.valorSeekbarSelecionadoRaio = progresso
        } else {

            binding.textViewTituloModalLogica.text =
                String.format(Locale.getDefault(), "Limite de Velocidade: %dKm", progresso)

            activity.valorSeekbarSelecionadoVelocidade = progresso
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
