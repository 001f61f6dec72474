/*
 * Holds an optional error message, a validation JSON object and an authenticated-user value, all
 * nullable and defaulting to null.
 */
package br.com.norvolin.modulobeneficioshinovamais.eventos

import br.com.norvolin.modulobeneficioshinovamais.objetodominio.UsuarioAutenticadoHinovaMais
import com.google.gson.JsonObject

data class EventoAutenticarUsuarioHinovaMais(
    var mensagemErro : String? = null,
    var retornoValidacao : JsonObject? = null,
    var usuarioAutenticadoHinovaMais : UsuarioAutenticadoHinovaMais? = null
)
