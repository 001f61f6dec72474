/*
 * Serializable settings holding fixed connection credentials plus mutable cpf and session values,
 * with a completeness check.
 */
package br.com.norvolin.modulobeneficioshinovamais.objetodominio

import java.io.Serializable

data class ConfiguracaoHinovaMais @JvmOverloads constructor(
    val urlConexao: String? = null,
    val api_key: String? = null,
    val api_secret: String? = null,
    var cpf: String? = null,
    var access_token: String? = null,
    var client: String? = null,
    var uid: String? = null
): Serializable {
    /**
     * True only when urlConexao, api_key, api_secret and cpf are all non-null and non-empty;
     * access_token, client and uid are not checked.
     */
    fun isConfiguracoesPreenchidas(): Boolean {
        return (!this.urlConexao.isNullOrEmpty() && !this.api_key.isNullOrEmpty() && !this.api_secret.isNullOrEmpty() && !this.cpf.isNullOrEmpty())
    }

}
