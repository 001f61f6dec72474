/*
 * Shows ClasseParada stops as rows of the shared vehicle-history item layout and keeps at most one
 * row highlighted. onBindViewHolder passes each stop, and whether its index equals selectedItem,
 * to configurarLayout. It also sets a click listener that moves the highlight and reports the stop
 * through onPosicaoSelecionada, so selectedItem is the state shared by binding and clicks.
 */
package br.com.norvolin.modulorastreamentologica.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.genericos.util.UtilsMobileKotlin
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.databinding.ItemHistoricoVeiculoBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseParada
import br.com.norvolin.modulorastreamentologica.dto.ClassePosicaoRelatorio
import br.com.norvolin.modulorastreamentologica.utils.StatusIgnicao

class AdapterParadasLogica(private val paradas: List<ClasseParada>, private val onPosicaoSelecionada: (ClassePosicaoRelatorio) -> Unit) : RecyclerView.Adapter<AdapterParadasLogica.ParadasViewHolder>() {

    /**
     * Index of the highlighted row. RecyclerView.NO_POSITION means no row has been selected, and
     * only the row click listener changes this value.
     */
    private var selectedItem = RecyclerView.NO_POSITION

    inner class ParadasViewHolder(val binding: ItemHistoricoVeiculoBinding) : RecyclerView.ViewHolder(binding.root) {

        fun configurarLayout(parada: ClasseParada, isSelected: Boolean) {
            try {
                binding.apply {
                    // data no formato "dia hora"
                    val dia = parada.data?.split(" ")?.get(0) ?: ""
                    // For data "A B", dia is "A" and hora is "B". Null data gives two empty
                    // strings. Data with no space makes get(1) throw, and the catch below then
                    // stops binding, so the remaining fields keep whatever they showed before.
                    val hora = parada.data?.split(" ")?.get(1) ?: ""
                    textoDataPosicao.text = itemView.context.getString(R.string.texto_data_rotas, UtilsMobileKotlin.obterDiaFormatado(dia).replaceFirstChar { it.uppercaseChar() }, dia)
                    textoHoraPosicao.text = hora
                    textoEnderecoPosicao.text = parada.endereco
                    // The speed field is reused to show the stop's duration, with a clock icon at
                    // its start.
                    textoVelocidadePosicao.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icone_despertador, 0, 0, 0)
                    textoVelocidadePosicao.text = parada.tempo
                    textoBateriaPosicao.text = parada.bateriaFormatada
                    imageViewStatusIgnicao.setImageResource(if (parada.statusIgnicao == StatusIgnicao.LIGADA) R.drawable.icone_ignicao_ligada else R.drawable.icone_ignicao_desligada)
                    // Both branches set both colors, so a recycled row never keeps an earlier
                    // highlight.
                    if (isSelected) {
                        root.setBackgroundColor(root.context.getColor(R.color.cor_cinza_medio))
                        viewStatusIgnicao.setBackgroundColor(if (parada.statusIgnicao == StatusIgnicao.LIGADA) viewStatusIgnicao.context.getColor(R.color.cor_sucesso_alto) else viewStatusIgnicao.context.getColor(R.color.cor_erro_alto))
                    } else {
                        root.setBackgroundColor(root.context.getColor(R.color.cor_branca))
                        viewStatusIgnicao.setBackgroundColor(viewStatusIgnicao.context.getColor(R.color.cor_cinza_medio))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParadasViewHolder {
        return ParadasViewHolder(ItemHistoricoVeiculoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ParadasViewHolder, position: Int) {
        try {
            holder.configurarLayout(paradas[position], position == selectedItem)
            holder.itemView.setOnClickListener { _ ->
                notifyItemChanged(selectedItem)
                selectedItem = holder.layoutPosition
                notifyItemChanged(selectedItem)
                // The stop reported is the one bound at position when the listener was set, while
                // selectedItem takes the holder's current layoutPosition.
                onPosicaoSelecionada(paradas[position])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = paradas.size
}
