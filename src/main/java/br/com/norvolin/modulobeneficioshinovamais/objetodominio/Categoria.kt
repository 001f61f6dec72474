/*
 * Immutable value holding a category's id, title, icon text and type string.
 */
package br.com.norvolin.modulobeneficioshinovamais.objetodominio

data class Categoria(
    val id: Int,
    val title: String,
    val icon: String,
    val category_type: String
)
