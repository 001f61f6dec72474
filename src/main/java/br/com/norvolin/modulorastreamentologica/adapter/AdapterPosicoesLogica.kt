/*
 * Shows ClassePosicaoRelatorio report positions in the same item layout and with the same
 * single-selection logic as the stops list, but fills the speed field with the speed text. Rows
 * are inflated in onCreateViewHolder and filled by configurarLayout from onBindViewHolder. A click
 * on a row moves selectedItem, rebinds the old and new rows and passes the position to
 * onPosicaoSelecionada.
 */
package br.com.norvolin.modulorastreamentologica.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.genericos.util.UtilsMobileKotlin
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.databinding.ItemHistoricoVeiculoBinding
import br.com.norvolin.modulorastreamentologica.dto.ClassePosicaoRelatorio
import br.com.norvolin.modulorastreamentologica.utils.StatusIgnicao

class AdapterPosicoesLogica(private val posicoes: List<ClassePosicaoRelatorio>, private val onPosicaoSelecionada: (ClassePosicaoRelatorio) -> Unit) : RecyclerView.Adapter<AdapterPosicoesLogica.PosicoesViewHolder>() {

    /**
     * Holds the highlighted row index, or RecyclerView.NO_POSITION before the first click.
     */
    private var selectedItem = RecyclerView.NO_POSITION

    inner class PosicoesViewHolder(val binding: ItemHistoricoVeiculoBinding) : RecyclerView.ViewHolder(binding.root) {

        fun configurarLayout(posicao: ClassePosicaoRelatorio, isSelected: Boolean) {
            try {
                binding.apply {
                    // data no formato "dia hora"
                    val dia = posicao.data?.split(" ")?.get(0) ?: ""
                    // data is split on a space into day and time, so "A B" yields "A" and "B". A
                    // null value leaves both empty. A value with no space throws on get(1), which
                    // ends binding in the catch with the later fields not updated.
                    val hora = posicao.data?.split(" ")?.get(1) ?: ""
                    textoDataPosicao.text = itemView.context.getString(R.string.texto_data_rotas, UtilsMobileKotlin.obterDiaFormatado(dia).replaceFirstChar { it.uppercaseChar() }, dia)
                    textoHoraPosicao.text = hora
                    textoEnderecoPosicao.text = posicao.endereco
                    // No drawable is set on this field here, so the row shows whatever the layout
                    // defines.
                    textoVelocidadePosicao.text = posicao.velocidadeFormatada
                    textoBateriaPosicao.text = posicao.bateriaFormatada
                    imageViewStatusIgnicao.setImageResource(if (posicao.statusIgnicao == StatusIgnicao.LIGADA) R.drawable.icone_ignicao_ligada else R.drawable.icone_ignicao_desligada)
                    // Selected rows get a medium gray background and an ignition strip in the
                    // success color when the ignition is on and the error color when it is off.
                    // Unselected rows go back to white with a gray strip.
                    if (isSelected) {
                        root.setBackgroundColor(root.context.getColor(R.color.cor_cinza_medio))
                        viewStatusIgnicao.setBackgroundColor(if (posicao.statusIgnicao == StatusIgnicao.LIGADA) viewStatusIgnicao.context.getColor(R.color.cor_sucesso_alto) else viewStatusIgnicao.context.getColor(R.color.cor_erro_alto))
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosicoesViewHolder {
        return PosicoesViewHolder(ItemHistoricoVeiculoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PosicoesViewHolder, position: Int) {
        try {
            holder.configurarLayout(posicoes[position], position == selectedItem)
            holder.itemView.setOnClickListener { _ ->
                notifyItemChanged(selectedItem)
                // layoutPosition reflects where the holder is now, while the callback below uses
                // the position captured when this row was bound.
                selectedItem = holder.layoutPosition
                notifyItemChanged(selectedItem)
                onPosicaoSelecionada(posicoes[position])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int = posicoes.size
}
