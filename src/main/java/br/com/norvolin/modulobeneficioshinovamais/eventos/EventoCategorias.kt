/*
 * Holds a nullable error message and a JSON array result, both null by default.
 */
package br.com.norvolin.modulobeneficioshinovamais.eventos

import com.google.gson.JsonArray

data class EventoCategorias(
    var mensagemErro : String? = null,
    var retornoApi : JsonArray? = null
)
