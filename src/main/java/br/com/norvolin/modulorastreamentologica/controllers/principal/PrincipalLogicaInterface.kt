/*
 * Contract that the hosting activity implements so its fragments can reach the repository, tokens,
 * primary colour and a flow of vehicle lists. Fragments also use it to ask the host to open
 * screens, show or hide progress, and react to session expiry or token changes.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import br.com.norvolin.genericos.util.Globals
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica
import kotlinx.coroutines.flow.Flow

interface PrincipalLogicaInterface {
    val repositorio: RepositorioLogica
    val globals: Globals
    val tokenIntegracao: String
    val globalsLogica: GlobalsLogica
    /**
     * Fragments collect this flow to refresh their vehicle lists.
     */
    val veiculosLogica: Flow<List<ClasseVeiculoLogica>>
    val token: String
    val corPrimariaLogica: Int
    abstract fun onSessaoExpirada()
    abstract fun abrirTelaHistorico(veiculoSelecionado: ClasseVeiculoLogica)
    abstract fun abrirTelaLocalizacao(veiculoSelecionado: ClasseVeiculoLogica)

    abstract fun esconderProgress()
    abstract fun mostrarProgress()

    fun onTokenChanged(token: String)
    val isLoginAutomatico: Boolean
}
