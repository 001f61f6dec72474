/*
 * Pairs an optional error text with an optional JSON array, each defaulting to null.
 */
package br.com.norvolin.modulobeneficioshinovamais.eventos

import com.google.gson.JsonArray

data class EventoOrganizacoesProximas(
    var mensagemErro : String? = null,
    var retornoApi : JsonArray? = null
)
