/*
 * Fragment that lists vehicles in a RecyclerView and opens the location screen when one is tapped.
 * onAttach keeps the host activity as a PrincipalLogicaInterface. onViewCreated builds the adapter
 * and starts a main-thread coroutine that pushes each non-empty vehicle list from the host's flow
 * into it. onDestroyView cancels that coroutine and drops the binding.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.norvolin.modulorastreamentologica.adapter.AdapterVeiculosLocalizacaoLogica
import br.com.norvolin.modulorastreamentologica.databinding.FragmentoVeiculoBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class VeiculoFragmento : Fragment() {

    private lateinit var listenerActivity: PrincipalLogicaInterface
    private var _binding: FragmentoVeiculoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    lateinit var adapterVeiculosLocalizacaoLogica: AdapterVeiculosLocalizacaoLogica
    /**
     * Lazy, so the host is first read on use, after onAttach has set listenerActivity.
     */
    private val globalsLogica: GlobalsLogica by lazy { listenerActivity.globalsLogica }
    private var escopoVisualizacao: CoroutineScope? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentoVeiculoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onAttach(context: Context) {
        try {
            super.onAttach(context)
            // The host activity must implement PrincipalLogicaInterface for this cast to succeed.
            listenerActivity = (context as PrincipalLogicaInterface?)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configurarLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancel collection first so no emission reaches the adapter after the view and binding
        // are gone.
        escopoVisualizacao?.cancel()
        escopoVisualizacao = null
        _binding = null
    }

    private fun configurarLayout() {
        try {
            // This scope is cancelled in onDestroyView, so collection stops with the view.
            val coroutineScope = CoroutineScope(Dispatchers.Main)
            escopoVisualizacao = coroutineScope
            // Dispatchers.Main posts the coroutine instead of running it at once, so the adapter
            // below is assigned before the first list is collected.
            coroutineScope.launch {
                listenerActivity.veiculosLogica.collectLatest { veiculos: List<ClasseVeiculoLogica> ->
                    if(veiculos.isNotEmpty()){
                        adapterVeiculosLocalizacaoLogica.atualizarItens(veiculos)
                    }
                }
            }

            // The list of items keeps the adapter's default value
            adapterVeiculosLocalizacaoLogica = AdapterVeiculosLocalizacaoLogica(
                corPrimaria = listenerActivity.corPrimariaLogica
            ) { veiculoSelecionado: ClasseVeiculoLogica ->
                listenerActivity.abrirTelaLocalizacao(veiculoSelecionado)
            }

            // Attaching the adapter needs the binding, so this only works between onCreateView and
            // onDestroyView.
            binding.recyclerListaVeiculos.adapter  = adapterVeiculosLocalizacaoLogica
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
