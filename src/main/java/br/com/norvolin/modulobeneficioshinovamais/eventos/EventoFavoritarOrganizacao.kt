package br.com.norvolin.modulobeneficioshinovamais.eventos

import com.google.gson.JsonObject

/**
 * Both fields default to null; this one carries a JsonObject, not an array. It also names the
 * organization asked for and the favorite state the request sets.
 */
data class EventoFavoritarOrganizacao(
    var mensagemErro : String? = null,
    var retornoApi : JsonObject? = null,
    var idOrganizacao : Int = 0,
    var isFavorited : Boolean = false
)
