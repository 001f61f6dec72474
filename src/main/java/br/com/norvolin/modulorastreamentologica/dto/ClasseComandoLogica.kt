/*
 * Holds one command record with nullable fields and maps its command text to a TipoComando.
 */
package br.com.norvolin.modulorastreamentologica.dto

import br.com.norvolin.modulorastreamentologica.utils.TipoComando

class ClasseComandoLogica {
    var id: Int? = null
    var comando: String? = null
    var modeloId: Int? = null
    var enviado: String? = null
    var recebido: String? = null

    val tipoComando: TipoComando get() {
        // Exact, case-sensitive match. A null command or any other text gives DESCONHECIDO.
        when (comando) {
            "Posição" -> {
                return TipoComando.POSICAO
            }
            "Bloqueio" -> {
                return TipoComando.BLOQUEIO
            }
            "Desbloqueio" -> {
                return TipoComando.DESBLOQUEIO
            }
            else -> {
                return TipoComando.DESCONHECIDO
            }
        }
    }
}
