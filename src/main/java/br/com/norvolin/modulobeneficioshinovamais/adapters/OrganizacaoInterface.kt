/*
 * Callback contract for setting an organisation's favourite state by id.
 */
package br.com.norvolin.modulobeneficioshinovamais.adapters

interface OrganizacaoInterface {
    fun favoritarOrganizacao(idOrganizacao: Int, isFavorited: Boolean)
}
