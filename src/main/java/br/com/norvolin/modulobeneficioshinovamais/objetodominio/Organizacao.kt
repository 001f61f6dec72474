/*
 * Serializable organization record with discount, cashback, social link, description and distance
 * fields, all nullable.
 */
package br.com.norvolin.modulobeneficioshinovamais.objetodominio

import java.io.Serializable

/**
 * Every parameter defaults to null, so Organizacao() builds an empty instance; only favorited is a
 * var and can change after construction.
 */
data class Organizacao(
    val id: Int? = null,
    val name: String? = null,
    val cover_picture: String? = null,
    val background_picture: String? = null,
    val best_discount_percent: Int? = null,
    val category_name: String? = null,
    val instagram_url: String? = null,
    val facebook_url: String? = null,
    val twitter_url: String? = null,
    val cashback_percent: Int? = null,
    val cashback_text: String? = null,
    val discount_text: String? = null,
    val description: String? = null,
    var favorited: Boolean? = null,
    val short_description: String? = null,
    val distance_km: Int? = null
): Serializable
