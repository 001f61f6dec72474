/*
 * Lets the history tabs read the route data as flows and send map and date actions back to the
 * host activity without knowing its class. The list flows may hold null entries, which the tabs
 * filter out.
 */
package br.com.norvolin.modulorastreamentologica.controllers.historico

import br.com.norvolin.modulorastreamentologica.dto.ClasseParada
import br.com.norvolin.modulorastreamentologica.dto.ClassePosicaoRelatorio
import br.com.norvolin.modulorastreamentologica.dto.ClasseResumo
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.Flow

/** Implemented by RotasActivity; its tabs cast their context to it. */
interface HistoricoLogicaInterface {
    val resumo: Flow<ClasseResumo?>
    val posicoes: Flow<List<ClassePosicaoRelatorio?>>
    val paradas: Flow<List<ClasseParada?>>
    val periodo: Flow<String?>
    fun getCorPrimariaLogica(): Int
    fun atualizarMapa(latLng: LatLng, isIgnicaoLigada: Boolean)
    fun onBotaoEscolherDataPressionado()
}
