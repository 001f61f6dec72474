/*
 * Unlike the history tabs, it builds one adapter when the view is created and pushes each emission
 * of the host's vehicle flow into it with atualizarItens. Taps are passed to the host's
 * abrirTelaHistorico.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import br.com.norvolin.modulorastreamentologica.adapter.AdapterVeiculosHistoricoLogica
import br.com.norvolin.modulorastreamentologica.databinding.FragmentoVeiculoBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The history destination of the bottom navigation: a tapped vehicle opens its route history. */
class HistoricoFragmento : Fragment() {

    private lateinit var listenerActivity: PrincipalLogicaInterface

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement PrincipalLogicaInterface; otherwise attaching throws.
        listenerActivity = context as PrincipalLogicaInterface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentoVeiculoBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = AdapterVeiculosHistoricoLogica(corPrimaria = listenerActivity.corPrimariaLogica) {
            listenerActivity.abrirTelaHistorico(it)
        }
        // Binds to the view inflated in onCreateView instead of inflating a second one.
        FragmentoVeiculoBinding.bind(view).recyclerListaVeiculos.adapter = adapter
        // Collection is bound to the view lifecycle and starts again, with a new adapter, if the
        // view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            listenerActivity.veiculosLogica.collectLatest { adapter.atualizarItens(it) }
        }
    }
}
