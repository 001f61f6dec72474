/*
 * Collects vehicle lists for the map until the first non-empty list arrives. That list is stored
 * on the fragment. Each vehicle with a last position gets a marker titled with its plate, with its
 * direction in the snippet; vehicles without a position are skipped. Cancelling the scope
 * afterwards ends the collection, so later emissions are never drawn.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

private class VeiculosLogicaCollector(
    private val fragmento: MapaFragmento,
    private val scope: CoroutineScope,
    private val mapa: GoogleMap
) : suspend (List<ClasseVeiculoLogica>) -> Unit {
    override suspend fun invoke(list: List<ClasseVeiculoLogica>) {
        // An empty list changes nothing and leaves the collection running.
        if (list.isNotEmpty()) {
            fragmento.veiculosLogica = list
            list.forEach { classeVeiculoLogica ->
                val posicao = classeVeiculoLogica.ultimaPosicao
                posicao?.let {
                    mapa.addMarker(
                        MarkerOptions().position(
                            LatLng(
                                posicao.latitude,
                                posicao.longitude
                            )
                        )
                            .icon(posicao.iconePin)
                            .snippet("Sentido: ${posicao.direcao}")
                            .title(classeVeiculoLogica.placa)
                    )
                }
            }
            scope.cancel()
        }
    }
}
