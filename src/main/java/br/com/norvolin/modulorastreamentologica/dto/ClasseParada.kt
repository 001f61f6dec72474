/*
 * Stop record that extends the report position with end address, end coordinates, start and end
 * dates, type and duration. These are read-only vals that start as null.
 */
package br.com.norvolin.modulorastreamentologica.dto

import java.io.Serializable

class ClasseParada : ClassePosicaoRelatorio(), Serializable {
    val enderecoBairroFim: String? = null
    val enderecoCidadeFim: String? = null
    val enderecoEstadoFim: String? = null
    val enderecoEnderecoFim: String? = null
    val enderecoNumeroFim: String? = null
    val latitudeFim: String? = null
    val longitudeFim: String? = null
    val dataInicio: String? = null
    val dataFim: String? = null
    val tipo: String? = null
    val tempo: String? = null
}
