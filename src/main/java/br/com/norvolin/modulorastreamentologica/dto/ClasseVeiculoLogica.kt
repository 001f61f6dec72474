/*
 * Serializable record of one vehicle: owner, driver and equipment details, alert flags,
 * transmission intervals, and its last position as a ClassePosicaoVeiculo. Every property is
 * public, mutable and defaulted, so an instance can start empty and be filled field by field.
 */
package br.com.norvolin.modulorastreamentologica.dto

import java.io.Serializable

class ClasseVeiculoLogica : Serializable {
    var anoModelo: Int = 0
    var clienteNome: String? = null
    var condutorNome: String? = null
    var cor: String? = null
    var equipamentoCodigo: String? = null
    var equipamentoModelo: String? = null
    var equipamentoTelefone: String? = null
    var icone: String? = null
    var id: String? = null
    var isAlertaAncora: Boolean = false
    var isAlertaIgnicao: Boolean = false
    var marca: String? = null
    var modelo: String? = null
    var oAncora: Boolean = false
    var oIgnicao: Boolean = false
    var placa: String? = null
    var tempoTransmissaoDesligado: Int = 0
    var tempoTransmissaoLigado: Int = 0
    var tipo: Int = 0
    var ultimaPosicao: ClassePosicaoVeiculo? = null
}
