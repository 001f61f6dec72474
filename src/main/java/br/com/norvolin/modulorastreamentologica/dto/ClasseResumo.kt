/*
 * Keeps summary totals in private fields and exposes them only as text. Maximum speed goes through
 * the shared speed formatter. Average speed and total distance go through formatarDouble with Km/h
 * and Km suffixes.
 */
package br.com.norvolin.modulorastreamentologica.dto

import br.com.norvolin.modulorastreamentologica.utils.UtilsLogica
import java.io.Serializable

class ClasseResumo : Serializable {
    private var distanciaTotal = 0.0
    var tempoIgnicaoLigada: String? = null
        private set
    var tempoMotorOcioso: String? = null
        private set
    private var velocidadeMaxima = 0.0
    private var velocidadeMedia = 0.0

    val velocidadeMaximaFormatada: String? get() {
        return UtilsLogica.formatarVelocidade(velocidadeMaxima)
    }

    val velocidadeMediaFormatada: String get() {
        return UtilsLogica.formatarDouble(velocidadeMedia) + " Km/h"
    }

    val distanciaTotalFormatada: String get() {
        return UtilsLogica.formatarDouble(distanciaTotal) + " Km"
    }
}
