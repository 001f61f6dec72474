/*
 * Holds a notification setting and derives its TipoNotificacao from substrings of the name.
 */
package br.com.norvolin.modulorastreamentologica.dto

import br.com.norvolin.modulorastreamentologica.utils.TipoNotificacao

class ClasseNotificacaoLogica {
    var id: Int? = null
    var nome: String? = null
    var tipo: Int? = null
    var ativo: Boolean? = null

    val tipoNotificao: TipoNotificacao get() {
        // Checked in this order, so a name containing both "Ignição" and "Velocidade" gives
        // IGNICAO. A null name is treated as empty and gives DESCONHECIDO.
        if ((nome ?: "").contains("Ignição")) {
            return TipoNotificacao.IGNICAO
        } else if ((nome ?: "").contains("Velocidade")) {
            return TipoNotificacao.VELOCIDADE
        } else if ((nome ?: "").contains("Ancora")) {
            return TipoNotificacao.RAIO
        } else{
            return TipoNotificacao.DESCONHECIDO
        }
    }
}
