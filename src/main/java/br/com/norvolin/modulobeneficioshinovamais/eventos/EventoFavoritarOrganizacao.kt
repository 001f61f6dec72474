package br.com.norvolin.modulobeneficioshinovamais.eventos

import com.google.gson.JsonObject

/**
 * Both fields default to null; this one carries a JsonObject, not an array.
 */
data class EventoFavoritarOrganizacao(
    var mensagemErro : String? = null,
    var retornoApi : JsonObject? = null
)
