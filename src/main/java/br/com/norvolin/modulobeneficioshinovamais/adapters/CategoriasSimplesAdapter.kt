/*
 * Feeds a RecyclerView with category names, one tile per name. onCreateViewHolder inflates the
 * tile binding, and onBindViewHolder sizes the tile from the screen width. It then hands the name
 * and the BaseActivity to the holder. The holder shows either the name with an icon tinted in the
 * activity's corPrimaria, or, for an empty name, imageViewVerMaisCategoriaSimples alone.
 * atualizarCategorias swaps the list and asks for a full rebind.
 */
package br.com.norvolin.modulobeneficioshinovamais.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.modulobeneficioshinovamais.databinding.ItemCategoriaSimplesBinding
import br.com.norvolin.modulobeneficioshinovamais.utils.Constantes

/**
 * nomeCategorias is read by position on every bind, so assigning it directly instead of through
 * atualizarCategorias leaves the RecyclerView unaware of a new size.
 */
class CategoriasSimplesAdapter(
    var nomeCategorias: List<String>, var context: BaseActivity
) : RecyclerView.Adapter<CategoriasSimplesAdapter.CategoriaSimplesViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CategoriaSimplesViewHolder {
        val itemBinding = ItemCategoriaSimplesBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CategoriaSimplesViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: CategoriaSimplesViewHolder, position: Int) {
        try {
            // Dimensiona o item proporcionalmente à largura da tela
            val layoutParams = holder.itemView.layoutParams
            // Width is the screen's pixel width times a factor, truncated by toInt; e.g. 1080
            // pixels and a factor of 0.3 give 324, and a ratio of 1.2 then gives a height of 388
            // from 388.8.
            val width = (holder.itemView.context.resources.displayMetrics.widthPixels * Constantes.PORCENTAGEM_LARGURA_TELA_ITEM_CATEGORIA_SIMPLES).toInt()
            layoutParams.width = width
            layoutParams.height = (width * Constantes.ASPECT_RATIO_ALTURA_TELA_ITEM_CATEGORIA_SIMPLES).toInt()
            holder.itemView.layoutParams = layoutParams

            holder.configurarLayout(nomeCategorias[position], context)
        } catch (e: Exception) {
            // Any failure, such as a position outside nomeCategorias, is only printed, and the
            // tile stays partly bound.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return nomeCategorias.size
    }

    /**
     * Replaces the whole list and reports it as changed.
     */
    fun atualizarCategorias(nomeCategorias: List<String>) {
        this.nomeCategorias = nomeCategorias
        notifyDataSetChanged()
    }

    open class CategoriaSimplesViewHolder(itemBinding: ItemCategoriaSimplesBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        private val binding: ItemCategoriaSimplesBinding

        init {
            binding = itemBinding
        }

        fun configurarLayout(nomeCategoria: String, context: BaseActivity) {
            try {
                with(binding) {
                    // INVISIBLE keeps the name's space in the layout, while GONE removes the icon
                    // entirely.
                    if (nomeCategoria.isEmpty()) {
                        imageViewIconeCategoriaSimples.visibility = View.GONE
                        textoNomeCategoriaSimples.visibility = View.INVISIBLE
                        imageViewVerMaisCategoriaSimples.visibility = View.VISIBLE
                    } else {
                        imageViewIconeCategoriaSimples.visibility = View.VISIBLE
                        textoNomeCategoriaSimples.visibility = View.VISIBLE
                        imageViewVerMaisCategoriaSimples.visibility = View.GONE

                        // A name missing from ICONES_CATEGORIAS, or a drawable that does not load,
                        // skips the text, icon and root updates below, so the tile keeps whatever
                        // it showed earlier.
                        val idIconeCategoria = Constantes.ICONES_CATEGORIAS[nomeCategoria]

                        idIconeCategoria?.let {
                            val drawableCategoria = ContextCompat.getDrawable(context, idIconeCategoria)

                            drawableCategoria?.let {
                                // mutate gives this tile its own drawable state, so the tint does
                                // not spread to other users of the same resource.
                                val wrappedDrawable = DrawableCompat.wrap(it).mutate()

                                DrawableCompat.setTint(wrappedDrawable, context.corPrimaria)

                                textoNomeCategoriaSimples.text = nomeCategoria
                                imageViewIconeCategoriaSimples.setImageDrawable(wrappedDrawable)
                                this.root.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
