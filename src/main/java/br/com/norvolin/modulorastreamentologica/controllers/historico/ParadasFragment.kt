/*
 * Resolves the host activity in onAttach, uses a bare RecyclerView as its view, and rebuilds the
 * list adapter each time the stops flow emits. Taps move the map through the same host.
 */
package br.com.norvolin.modulorastreamentologica.controllers.historico

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.modulorastreamentologica.adapter.AdapterParadasLogica
import br.com.norvolin.modulorastreamentologica.utils.StatusIgnicao
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The history's stops tab: a tapped stop is shown on the map. */
class ParadasFragment : Fragment() {

    private lateinit var listenerActivity: HistoricoLogicaInterface

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement
        // HistoricoLogicaInterface.
        listenerActivity = context as HistoricoLogicaInterface
    }

    /**
     * The view is the RecyclerView itself, which is why onViewCreated can cast it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted list replaces the adapter as a whole, after null stops are dropped.
            listenerActivity.paradas.collectLatest { paradas ->
                (view as RecyclerView).adapter = AdapterParadasLogica(paradas.filterNotNull()) {
                    // The ignition flag is true only for LIGADA; any other status, null included,
                    // passes false.
                    listenerActivity.atualizarMapa(LatLng(it.latitude, it.longitude), it.statusIgnicao == StatusIgnicao.LIGADA)
                }
            }
        }
    }
}
