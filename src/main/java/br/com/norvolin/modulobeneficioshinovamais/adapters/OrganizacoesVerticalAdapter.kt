/*
 * Shows an array of organizations as RecyclerView rows whose size is set from the screen width,
 * each with name, category, cashback, distance, logo, an optional discount badge and a heart icon.
 * The adapter sizes each row, then the view holder fills it. A heart tap does not change the row:
 * it only passes the organization's id and current favourite flag to OrganizacaoInterface. The row
 * changes when mudarEstadoFavoritoOrganizacao is later called, which updates the matching element
 * in the array and asks for that row to be redrawn.
 */
package br.com.norvolin.modulobeneficioshinovamais.adapters

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.norvolin.modulobeneficioshinovamais.R
import br.com.norvolin.modulobeneficioshinovamais.databinding.ItemOrganizacaoFavoritaHinovaMaisBinding
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao

import coil.load
import coil.transform.RoundedCornersTransformation

class OrganizacoesVerticalAdapter(
    private var organizacoes: Array<Organizacao>,
    private val corSecundaria: Int,
    private val iconePrincipalAssociacao: Drawable,
    private val organizacaoInterface: OrganizacaoInterface
) : RecyclerView.Adapter<OrganizacoesVerticalAdapter.OrganizacaoVerticalViewHolder>() {

    class OrganizacaoVerticalViewHolder(itemView: ItemOrganizacaoFavoritaHinovaMaisBinding) :
        RecyclerView.ViewHolder(itemView.root) {
        private val binding = itemView

        /**
         * Fills every view from one Organizacao. Views are recycled, so each field is set on every
         * bind, including the ones left empty.
         */
        fun configurarLayout(
            organizacao: Organizacao,
            corSecundaria: Int,
            iconePrincipalAssociacao: Drawable,
            organizacaoInterface: OrganizacaoInterface
        ) {
            try {
                binding.apply {
                    textoNomeOrganizacaoFavorita.text = organizacao.name
                    textoCategoriaOrganizacaoFavorita.text = organizacao.category_name
                    textoPorcentagemCashback.text = organizacao.cashback_text
                    textoDistanciaOrganizacaoFavorita.text =
                        if (organizacao.distance_km != null) "${organizacao.distance_km} km" else ""
                    imagemLogoOrganizacaoFavorita.load(organizacao.cover_picture) {
                        placeholder(iconePrincipalAssociacao)
                        transformations(RoundedCornersTransformation(12F))
                    }
                    // A null or empty discount hides the badge. Both branches set visibility, so a
                    // recycled row that showed a badge is hidden again.
                    if (organizacao.discount_text.isNullOrEmpty()) {
                        cardViewPorcentagemDesconto.visibility = View.GONE
                    } else {
                        cardViewPorcentagemDesconto.setCardBackgroundColor(corSecundaria)
                        textoPorcentagemDesconto.text = organizacao.discount_text
                        cardViewPorcentagemDesconto.visibility = View.VISIBLE
                    }
                    // A null favourite flag is drawn as not favourited.
                    imageViewCoracaoFavoritar.setImageResource(
                        if (organizacao.favorited == true) R.drawable.icone_coracao_preenchido
                        else R.drawable.icone_coracao
                    )
                    // The listener sends the flag as it was at bind time (false when null) and id
                    // 0 when the id is null. It leaves the icon alone until the adapter is told
                    // the new state.
                    imageViewCoracaoFavoritar.setOnClickListener {
                        organizacaoInterface.favoritarOrganizacao(
                            organizacao.id ?: 0,
                            organizacao.favorited ?: false
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrganizacaoVerticalViewHolder {
        val binding = ItemOrganizacaoFavoritaHinovaMaisBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return OrganizacaoVerticalViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OrganizacaoVerticalViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                // Item size is proportional to the screen width
                layoutParams.width =
                    (context.resources.displayMetrics.widthPixels * 0.884F).toInt()
                // The height keeps a fixed ratio to the width. On a 1080 px wide screen the width
                // is 1080 × 0.884 = 954 px and the height is 0.2459 × 954 = 234 px, both
                // truncated.
                layoutParams.height =
                    (0.2459F * layoutParams.width.toFloat()).toInt()
                holder.itemView.layoutParams = layoutParams
            }
            holder.configurarLayout(
                organizacoes[position],
                corSecundaria,
                iconePrincipalAssociacao,
                organizacaoInterface
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return organizacoes.count()
    }

    fun mudarEstadoFavoritoOrganizacao(idOrganizacao: Int, isFavorited: Boolean) {
        try {
            // This is a linear search that stops at the first matching id. If no id matches,
            // nothing changes and no row is redrawn. The flag is written into the Organizacao held
            // by this array.
            for (i in 0 until itemCount) {
                if (organizacoes[i].id == idOrganizacao) {
                    organizacoes[i].favorited = isFavorited
                    notifyItemChanged(i)
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
