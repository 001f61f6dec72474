/*
 * Displays tracked vehicles as clickable cards for a location screen, each with plate, brand and
 * model, ignition status and the formatted address of the last position. The adapter keeps the
 * list and replaces it whole through atualizarItens. On each bind it hands the item, the primary
 * color and the selection callback to ViewHolder.configurarLayout. Each bind resets the status
 * card color and the click listener so recycled rows carry nothing over. Exceptions are printed
 * and swallowed.
 */
package br.com.norvolin.modulorastreamentologica.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.utils.StatusIgnicao

class AdapterVeiculosLocalizacaoLogica(
    private var veiculosLogica: List<ClasseVeiculoLogica> = emptyList(),
    private val corPrimaria: Int,
    private val onVeiculoSelecionado: (ClasseVeiculoLogica) -> Unit
) : RecyclerView.Adapter<AdapterVeiculosLocalizacaoLogica.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_veiculos_logica, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A position past the end throws here and is only printed, so the row keeps its
            // previous content.
            val itemAtual = veiculosLogica[position]
            holder.configurarLayout(itemAtual, corPrimaria) { veiculo ->
                onVeiculoSelecionado(veiculo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return veiculosLogica.count()
    }

    /**
     * Reports the old positions as removed before the swap, since that count must come from the
     * old list, then reports every new position as inserted. For example, 2 old and 4 new vehicles
     * give a removal of 0..1 and an insertion of 0..3.
     */
    fun atualizarItens(veiculos: List<ClasseVeiculoLogica>) {
        try {
            if (veiculosLogica.isNotEmpty()) {
                notifyItemRangeRemoved(0, veiculosLogica.count())
            }
            veiculosLogica = veiculos
            notifyItemRangeInserted(0, veiculos.count())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textoPlaca: AppCompatTextView
        private val textoMarcaModelo: AppCompatTextView
        private val imagemVeiculo: AppCompatImageView
        private val textoStatus: AppCompatTextView
        private val cardViewStatus: CardView
        private val textoEnderecoPlaca: AppCompatTextView

        init {
            textoPlaca = itemView.findViewById(R.id.textoPlacaVeiculoItemAdapterLogica)
            textoMarcaModelo = itemView.findViewById(R.id.textoMarcaModeloVeiculoILogica)
            imagemVeiculo = itemView.findViewById(R.id.imagemVeiculo)
            textoStatus = itemView.findViewById(R.id.textoStatus)
            cardViewStatus = itemView.findViewById(R.id.cardStatus)
            textoEnderecoPlaca = itemView.findViewById(R.id.textoEnderecoPlaca)
        }

        /**
         * Must come after the init block, where cardViewStatus is assigned, because initializers
         * run in order. It holds the layout's card color, used when the ignition matches neither
         * status.
         */
        private val corPadraoCardStatus = cardViewStatus.cardBackgroundColor

        fun configurarLayout(
            veiculo: ClasseVeiculoLogica,
            corPrimaria: Int,
            onVeiculoSelecionado: (ClasseVeiculoLogica) -> Unit
        ) {
            try {
                imagemVeiculo.setColorFilter(corPrimaria)
                textoPlaca.text = veiculo.placa
                textoStatus.text = veiculo.ultimaPosicao?.ignicao
                val marca = veiculo.marca
                val modelo = veiculo.modelo
                // Gives "Fiat - Uno" when both parts are non-blank. Otherwise missing parts become
                // empty strings around one space, so a model alone gives " Uno".
                textoMarcaModelo.text =
                    if (!marca.isNullOrBlank() && !modelo.isNullOrBlank())
                        String.format("%s - %s", marca, modelo)
                    else
                        String.format("%s %s", marca ?: "", modelo ?: "")

                // The address is shown as is. With no last position the text becomes empty, and no
                // fallback text or icon is set here.
                textoEnderecoPlaca.text = veiculo.ultimaPosicao?.enderecoFormatado

                // The ignition text must equal the enum's string form exactly, case included; any
                // other value, or no last position, matches neither branch and restores the card
                // color from the layout.
                if (veiculo.ultimaPosicao?.ignicao.equals(StatusIgnicao.LIGADA.toString(), ignoreCase = false)) {
                    cardViewStatus.setCardBackgroundColor(
                        ContextCompat.getColor(
                            textoPlaca.context, R.color
                                .cor_sucesso_medio
                        )
                    )
                } else if (veiculo.ultimaPosicao?.ignicao.equals(StatusIgnicao.DESLIGADA.toString(), ignoreCase = false)) {
                    cardViewStatus.setCardBackgroundColor(
                        ContextCompat.getColor(
                            textoPlaca.context, R.color.cor_erro_medio
                        )
                    )
                } else {
                    // Needed because holders are recycled: a row that last showed a vehicle with
                    // ignition off would otherwise keep the error color.
                    cardViewStatus.setCardBackgroundColor(corPadraoCardStatus)
                }

                // Set again on each bind so a recycled row reports the vehicle it currently
                // displays.
                itemView.setOnClickListener { onVeiculoSelecionado(veiculo) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
