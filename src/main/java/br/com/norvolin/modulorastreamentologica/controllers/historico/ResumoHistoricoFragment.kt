/*
 * Shows a summary of a history period, tinted with the primary color that the host activity
 * supplies. The host activity must implement HistoricoLogicaInterface. It provides the color,
 * handles the date button and exposes two flows, resumo and periodo. The fragment combines those
 * flows into a pair and switches between an empty state and an info panel showing formatted
 * values. Collection starts when the view is created and its job is cancelled in onDestroyView.
 */
package br.com.norvolin.modulorastreamentologica.controllers.historico

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.databinding.FragmentResumoHistoricoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ResumoHistoricoFragment: Fragment() {

    private var _binding: FragmentResumoHistoricoBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    private lateinit var listenerActivity: HistoricoLogicaInterface
    private var jobResumo: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentResumoHistoricoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configurarLayout()
    }

    override fun onDestroyView() {
        jobResumo?.cancel()
        jobResumo = null
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host context does not implement
        // HistoricoLogicaInterface.
        listenerActivity = (context as HistoricoLogicaInterface)
    }

    /**
     * Any exception is only printed, and every step after the failing one is skipped, including
     * launching the collector.
     */
    private fun configurarLayout() {
        try {
            binding.run {
                cardIconeVelocidade.setCardBackgroundColor(listenerActivity.getCorPrimariaLogica())
                // mutate() gives this drawable its own state, so the tint does not spread to other
                // views sharing the same drawable.
                iconeLupaDocumentos.drawable.mutate().setTint(listenerActivity.getCorPrimariaLogica())

                cardIconeTempoIgnicaoLigada.setCardBackgroundColor(listenerActivity.getCorPrimariaLogica())

                textoValorVelocidadeMedia.setTextColor(listenerActivity.getCorPrimariaLogica())
                textoValorDistanciaPercorrida.setTextColor(listenerActivity.getCorPrimariaLogica())
                textoValorTempoMotorOcioso.setTextColor(listenerActivity.getCorPrimariaLogica())

                botaoEscolherData.setBackgroundColor(listenerActivity.getCorPrimariaLogica())

                botaoEscolherData.setOnClickListener {
                    listenerActivity.onBotaoEscolherDataPressionado()
                }

                // The collector runs on Main so view updates are allowed; its job is cancelled
                // in onDestroyView.
                jobResumo = CoroutineScope(Dispatchers.Main).launch {
                    // combine emits nothing until both flows have emitted once, then emits on each
                    // change of either. collectLatest cancels a still-running block when a newer
                    // pair arrives.
                    listenerActivity.resumo.combine(listenerActivity.periodo) { resumo, periodo ->
                        resumo to periodo
                    }.collectLatest {
                        // A null period shows the empty state whatever the summary holds.
                        if (it.second == null){
                            constraintEmptyStateResumo.visibility = View.VISIBLE
                            constraintInformacoesResumo.visibility = View.GONE
                        } else {
                            constraintEmptyStateResumo.visibility = View.GONE
                            constraintInformacoesResumo.visibility = View.VISIBLE

                            // The period is passed as the format argument of the string resource.
                            textoPeriodoResumo.text = getString(
                                R.string.periodo_historico_logica,
                                it.second
                            )

                            // If the summary is null while a period exists, each value text is set
                            // to null, which leaves the field empty.
                            textoValorVelocidadeMaxima.text = it.first?.velocidadeMaximaFormatada
                            textoValorVelocidadeMedia.text = it.first?.velocidadeMediaFormatada
                            textoValorDistanciaPercorrida.text = it.first?.distanciaTotalFormatada
                            textoValorTempoIgnicaoLigada.text = it.first?.tempoIgnicaoLigada
                            textoValorTempoMotorOcioso.text = it.first?.tempoMotorOcioso
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
