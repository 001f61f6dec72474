/*
 * Runs as a coroutine body that refreshes the selected vehicle's position on the fragment, then
 * scrolls the location modal back to its top.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.view.View
import kotlinx.coroutines.CoroutineScope

private class PosicaoVeiculoScroller(
    private val fragmento: MapaFragmento
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutine: CoroutineScope) {
        fragmento.configurarPosicaoVeiculoSelecionado()
        fragmento.binding
            .includeLayoutLocalizacao
            .scrollViewModalLogica
            .fullScroll(View.FOCUS_UP)
    }
}
