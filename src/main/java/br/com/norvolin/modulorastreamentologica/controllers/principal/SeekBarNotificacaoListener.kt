/*
 * Reacts to SeekBar changes in a notification modal, where the notification type decides what the
 * value means. For a radius notification, the value is in kilometres: the map is redrawn with the
 * selected vehicle's pin and a translucent circle, and the camera zooms to fit the circle.
 * Otherwise, the value is a speed limit. In both cases, the modal title and the matching stored
 * value on the fragment are updated.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica
import br.com.norvolin.modulorastreamentologica.utils.TipoNotificacao
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale

private class SeekBarNotificacaoListener(
    private val notificacao: ClasseNotificacaoLogica,
    private val fragmento: MapaFragmento,
    private val textViewTituloModal: AppCompatTextView,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean,
    ) {
        // This is an identity comparison, and any type other than RAIO is handled as a speed
        // limit.
        if (notificacao.tipoNotificao === TipoNotificacao.RAIO) {
            val mapa = fragmento.googleMapa
            if (mapa != null) {
                // Clearing first removes every marker and shape on the map, so each progress step
                // leaves only the new pin and circle instead of stacking circles.
                mapa.clear()
                // With no selected vehicle or no last position, both coordinates fall back to 0.0,
                // and the pin and circle are centred there.
                val latitude: Double = fragmento.veiculoSelecionado?.ultimaPosicao?.latitude ?: 0.0
                val longitude: Double = fragmento.veiculoSelecionado?.ultimaPosicao?.longitude ?: 0.0
                val objetoLatLng = LatLng(latitude, longitude)
                mapa.addMarker(
                    MarkerOptions().position(objetoLatLng)
                        .icon(fragmento.veiculoSelecionado?.ultimaPosicao?.iconePin)
                )
                // Raio em km convertido para metros
                val circle: Circle = mapa.addCircle(
                    CircleOptions().center(objetoLatLng)
                        .radius((progress * 1000).toDouble())
                        .fillColor(
                            ColorUtils.setAlphaComponent(
                                fragmento.listenerActivity.corPrimariaLogica,
                                30
                            )
                        )
                        .strokeColor(
                            ColorUtils.setAlphaComponent(
                                fragmento.listenerActivity.corPrimariaLogica,
                                30
                            )
                        )
                )
                // The zoom comes from the fragment's circle-size calculation and is centred on the
                // circle, so the whole radius stays in view.
                mapa.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        circle.center,
                        fragmento.obterZoomMapaAtravesDoTamanhoDoCirculo(circle).toFloat()
                    )
                )
            }
            // This runs even when the map is null, so the title and stored radius still follow the
            // bar; for example, progress 5 shows "Raio de: 5Km" and draws a 5000 m circle.
            textViewTituloModal.text = String.format(Locale.getDefault(), "Raio de: %dKm", progress)
            fragmento.valorSeekbarSelecionadoRaio = progress
        } else {
            textViewTituloModal.text =
                String.format(Locale.getDefault(), "Limite de Velocidade: %dKm", progress)
            fragmento.valorSeekbarSelecionadoVelocidade = progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

}
