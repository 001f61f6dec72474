/*
 * Ignition states, each giving a color resource: success color for LIGADA, error color for
 * DESLIGADA.
 */
package br.com.norvolin.modulorastreamentologica.utils

import br.com.norvolin.modulorastreamentologica.R

enum class StatusIgnicao {
    LIGADA {
        override val cor get() = R.color.cor_sucesso_medio
    },
    DESLIGADA {
        override val cor get() = R.color.cor_erro_medio
    };

    abstract val cor: Int
}
