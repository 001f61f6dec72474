/*
 * Shows highlighted organisations as banner cards in a RecyclerView, each sized from the screen
 * width, with the badge coloured by the corSecundaria given at construction. onBindViewHolder sets
 * the card size and passes the Organizacao at that position to the holder. The holder loads the
 * background and cover images with Picasso and fills in name, category and discount badge.
 * atualizarOrganizacoes replaces the array and forces a full rebind.
 */
package br.com.norvolin.modulobeneficioshinovamais.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.modulobeneficioshinovamais.R
import br.com.norvolin.modulobeneficioshinovamais.databinding.ItemOrganizacaoDestaqueHinovaMaisBinding
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao
import br.com.norvolin.modulobeneficioshinovamais.utils.Constantes
import com.squareup.picasso.Picasso

class OrganizacoesDestaqueAdapter(
    private var organizacoes: Array<Organizacao>,
    val corSecundaria: Int
) :
    RecyclerView.Adapter<OrganizacoesDestaqueAdapter.OrganizacaoDestaqueHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): OrganizacaoDestaqueHolder {
        val itemBinding = ItemOrganizacaoDestaqueHinovaMaisBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return OrganizacaoDestaqueHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: OrganizacaoDestaqueHolder, position: Int) {
        try {
            // Dimensiona o item proporcionalmente à largura da tela
            val layoutParams = holder.itemView.layoutParams
            // Width is screen pixels times a factor, truncated by toInt, and height follows from
            // width; e.g. a width of 900 and a ratio of 0.5 give 450, keeping the banner's
            // proportions on any screen.
            val width = (holder.itemView.context.resources.displayMetrics.widthPixels * Constantes.PORCENTAGEM_LARGURA_TELA_ITEM_ORGANIZACAO_DESTAQUE).toInt()

            layoutParams.width = width
            layoutParams.height =
                (width * Constantes.ASPECT_RATIO_ALTURA_TELA_ITEM_ORGANIZACAO_DESTAQUE).toInt()
            holder.itemView.layoutParams = layoutParams

            holder.configurarLayout(organizacoes[position], corSecundaria)
        } catch (e: Exception) {
            // Failures are only printed, and the banner may keep content from its previous
            // position.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return organizacoes.size
    }

    /**
     * Replaces the array and reports the whole list as changed.
     */
    fun atualizarOrganizacoes(organizacoes: Array<Organizacao>) {
        this.organizacoes = organizacoes
        notifyDataSetChanged()
    }

    class OrganizacaoDestaqueHolder(itemBinding: ItemOrganizacaoDestaqueHinovaMaisBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        private val binding: ItemOrganizacaoDestaqueHinovaMaisBinding

        init {
            binding = itemBinding
        }

        fun configurarLayout(organizacao: Organizacao, corSecundaria: Int) {
            try {
                with(binding) {
                    // Picasso's fit() waits until the image view has been measured and scales the
                    // picture to that size. R.drawable.icone_principal fills the background until
                    // the download arrives.
                    Picasso.get()
                        .load(organizacao.background_picture)
                        .fit()
                        .placeholder(R.drawable.icone_principal)
                        .into(imageViewBackgroundOrganizacaoDestaque)

                    // Each into() on the same view replaces any earlier Picasso request for it, so
                    // a recycled banner does not later receive the previous organisation's images.
                    Picasso.get().load(organizacao.cover_picture)
                        .fit()
                        .into(imageViewCoverOrganizacaoDestaque)

                    // The badge is shown only for a non-empty discount and hidden otherwise, so a
                    // recycled banner does not keep the previous one.
                    if (!organizacao.discount_text.isNullOrEmpty()) {
                        textoPorcentagemDescontoOrganizacaoDestaque.setText(organizacao.discount_text)
                        cardViewPorcentagemDescontoOrganizacaoDestaque.setCardBackgroundColor(
                            corSecundaria
                        )
                        cardViewPorcentagemDescontoOrganizacaoDestaque.visibility = View.VISIBLE
                    } else {
                        cardViewPorcentagemDescontoOrganizacaoDestaque.visibility = View.GONE
                    }

                    // Name and category are set on every bind, replacing the values left by a
                    // recycled banner.
                    textoNomeOrganizacaoDestaque.setText(organizacao.name)
                    textoCategoriaOrganizacaoDestaque.setText(organizacao.category_name)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
