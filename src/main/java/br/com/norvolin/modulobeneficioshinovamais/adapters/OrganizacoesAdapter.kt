/*
 * Lists organisations in a RecyclerView as cards sized from the screen width, using the
 * corPrimaria and iconePrincipalAssociacao fixed at construction. onBindViewHolder sets each
 * card's size, then hands the Organizacao at that position to the holder. For an organisation with
 * no id, the holder shows a placeholder card. Otherwise it shows the full card with name,
 * category, cashback, distance, cover image and discount badge. atualizarOrganizacoes swaps the
 * backing array and triggers a full rebind.
 */
package br.com.norvolin.modulobeneficioshinovamais.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.modulobeneficioshinovamais.databinding.ItemOrganizacaoHinovaMaisBinding
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao
import br.com.norvolin.modulobeneficioshinovamais.utils.Constantes
import coil.load
import coil.transform.RoundedCornersTransformation

class OrganizacoesAdapter(
    private var organizacoes: Array<Organizacao>,
    private val corPrimaria: Int,
    private val iconePrincipalAssociacao: Drawable
) :
    RecyclerView.Adapter<OrganizacoesAdapter.OrganizacaoViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): OrganizacaoViewHolder {
        val itemBinding = ItemOrganizacaoHinovaMaisBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return OrganizacaoViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: OrganizacaoViewHolder, posicao: Int) {
        // Errors anywhere in sizing or binding are caught and only printed, so a bad item does not
        // throw out of onBindViewHolder.
        try {
            // Dimensiona o item proporcionalmente à largura da tela
            val layoutParams = holder.itemView.layoutParams
            // Width is screen pixels times a factor, truncated by toInt; e.g. 1080 pixels times
            // 0.45 give 486, and a ratio of 0.8 then gives a height of 388 from 388.8.
            val width =
                (holder.itemView.context.resources.displayMetrics.widthPixels * Constantes.PORCENTAGEM_LARGURA_TELA_ITEM_ORGANIZACAO).toInt()

            layoutParams.width = width
            layoutParams.height = (width * Constantes.ASPECT_RATIO_ALTURA_TELA_ITEM_ORGANIZACAO).toInt()
            holder.itemView.layoutParams = layoutParams

            holder.configurarLayoutItemOrganizacao(organizacoes[posicao], corPrimaria, iconePrincipalAssociacao)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return organizacoes.size
    }

    /**
     * Swaps the array and reports the whole list as changed.
     */
    fun atualizarOrganizacoes(organizacoes: Array<Organizacao>) {
        this.organizacoes = organizacoes
        notifyDataSetChanged()
    }

    class OrganizacaoViewHolder(itemBinding: ItemOrganizacaoHinovaMaisBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private val binding: ItemOrganizacaoHinovaMaisBinding

        init {
            binding = itemBinding
        }

        fun configurarLayoutItemOrganizacao(
            organizacao: Organizacao, corPrimaria: Int, iconePrincipalAssociacao: Drawable
        ) {
            try {
                with(binding) {
                    // A null id marks a placeholder card: logo, details and discount badge are
                    // removed, and only constraintVerMais shows. The else branch reverses each of
                    // these, so a recycled holder switches cleanly between the two kinds.
                    if (organizacao.id == null) {
                        imageViewLogoOrganizacao.visibility = View.GONE
                        constraintInformacoesOrganizacao.visibility = View.GONE
                        constraintVerMais.visibility = View.VISIBLE
                        cardBackgroundDescontoOrganizacao.visibility = View.GONE

                        constraintVerMais.setOnClickListener {
                            try {
                                TODO("Abrir tela com items da categoria e paginação.")
                            } catch (e: NotImplementedError) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        constraintVerMais.visibility = View.GONE
                        imageViewLogoOrganizacao.visibility = View.VISIBLE
                        constraintInformacoesOrganizacao.visibility = View.VISIBLE

                        textoNomeOrganizacao.setText(organizacao.name)
                        textoCategoriaOrganizacao.setText(organizacao.category_name)
                        textoCashbackOrganizacao.setText(organizacao.cashback_text)

                        // A distance of 3 shows as "3 km". A null distance still writes an empty
                        // string rather than skipping the call, so a recycled card never shows the
                        // previous distance.
                        val distancia = if (organizacao.distance_km != null) "${organizacao.distance_km} km" else ""
                        textoDistanciaOrganizacaoFavorita.setText(distancia)

                        // Coil loads cover_picture into the logo view and shows
                        // iconePrincipalAssociacao until it arrives. It rounds only the two top
                        // corners by 12 pixels, leaving the bottom corners square.
                        imageViewLogoOrganizacao.load(organizacao.cover_picture) {
                            placeholder(iconePrincipalAssociacao)
                            transformations(RoundedCornersTransformation(12f, 12f, 0f, 0f))
                        }

                        // The badge is hidden for no discount, so a recycled card does not keep the
                        // previous organisation's one.
                        if (!organizacao.discount_text.isNullOrEmpty()) {
                            cardBackgroundDescontoOrganizacao.setCardBackgroundColor(corPrimaria)
                            textoDescontoOrganizacao.setText(organizacao.discount_text)
                            cardBackgroundDescontoOrganizacao.visibility = View.VISIBLE
                        } else {
                            cardBackgroundDescontoOrganizacao.visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
