/*
 * Serializable position record for reports, holding address, coordinates, speed, battery and
 * ignition text. All fields are read-only vals starting at null or 0.0. The computed getters turn
 * speed, battery and ignition into display text or a StatusIgnicao value.
 */
package br.com.norvolin.modulorastreamentologica.dto

import br.com.norvolin.modulorastreamentologica.utils.StatusIgnicao
import br.com.norvolin.modulorastreamentologica.utils.UtilsLogica
import java.io.Serializable

open class ClassePosicaoRelatorio : Serializable {
    val id: String? = null
    val data: String? = null
    val direcao: String? = null
    val placa: String? = null
    val entradas: String? = null
    val equipamentoId: String? = null
    /**
     * Private, so callers read ignition only through statusIgnicao.
     */
    private val ignicao: String? = null
    val eventoNome: String? = null
    val portaSaida: String? = null
    val portaEntrada: String? = null
    val latitude: Double = 0.0
    val i: String? = null
    val imagem: String? = null
    private val bateria = 0.0
    val saidas: String? = null
    val veiculoId: String? = null
    val motoristaNome: String? = null
    val tecladoEvento: String? = null
    val bateriaEquipamento: Double = 0.0
    val equipamentoCodigo: String? = null
    val enderecoBairro: String? = null
    val enderecoCidade: String? = null
    val enderecoEstado: String? = null
    val enderecoEndereco: String? = null
    val enderecoNumero: String? = null
    val longitude: Double = 0.0
    val satelite: Double = 0.0
    val endereco: String? = null
    val velocidade: Double = 0.0

    /**
     * Formatting is delegated to UtilsLogica.formatarVelocidade.
     */
    val velocidadeFormatada: String get() {
        return UtilsLogica.formatarVelocidade(velocidade)
    }

    /**
     * Uses the private bateria field, not bateriaEquipamento. The result is
     * UtilsLogica.formatarDouble(bateria, 2) followed by " V".
     */
    val bateriaFormatada: String get() {
        return UtilsLogica.formatarDouble(bateria, 2) + " V"
    }

    /**
     * Only the exact text "LIGADA" maps to LIGADA. "DESLIGADA", null or any other text, such as
     * "ligada" in lower case, gives DESLIGADA.
     */
    val statusIgnicao: StatusIgnicao get() {
        return if(ignicao == "LIGADA"){
            StatusIgnicao.LIGADA
        }else if(ignicao == "DESLIGADA"){
            StatusIgnicao.DESLIGADA
        }else{
            StatusIgnicao.DESLIGADA
        }
    }

}
