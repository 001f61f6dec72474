/*
 * Sealed set of request kinds, so an exhaustive when must handle every case. Objects stand for
 * requests with no input. The data classes carry a notification, a command or a notification type
 * string and compare by value.
 */
package br.com.norvolin.modulorastreamentologica.utils

import br.com.norvolin.modulorastreamentologica.dto.ClasseComandoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica

sealed interface UltimaRequisicao {
    object Nenhuma : UltimaRequisicao
    data class CadastrarNotificacao(val notificacao: ClasseNotificacaoLogica) :
        UltimaRequisicao

    object ConsultarListaNotificacoes : UltimaRequisicao
    data class RemoverNotificacao(val tipoNotificacao: String) : UltimaRequisicao
    object ConsultarUltimaLocalizacao : UltimaRequisicao

    data class CadastrarComando(val comando: ClasseComandoLogica) : UltimaRequisicao
    object ConsultarListaComandos : UltimaRequisicao
}
