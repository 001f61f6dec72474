/*
 * Serializable data class holding an authenticated session's token, token type, client, expiry and
 * uid, each defaulting to empty.
 */
package br.com.norvolin.modulobeneficioshinovamais.objetodominio

import java.io.Serializable

data class UsuarioAutenticadoHinovaMais(
    var accessToken: String = "",
    var tokenType: String = "",
    var client: String = "",
    var expiry: String = "",
    var uid: String = ""
) : Serializable
