package br.com.norvolin.modulorastreamentologica.controllers.principal

import br.com.norvolin.genericos.util.Globals
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica
import kotlinx.coroutines.flow.Flow

/**
 * Implemented by the host activity; VeiculoFragmento casts its context to this type in onAttach,
 * so any activity hosting that fragment must implement it.
 */
interface PrincipalLogicaInterface {
    abstract fun getRepositorio(): RepositorioLogica
    abstract fun getGlobals(): Globals
    abstract fun getTokenIntegracao(): String
    abstract fun getGlobalsLogica(): GlobalsLogica
    /**
     * Collected on the main dispatcher by VeiculoFragmento; empty emissions are ignored there and
     * leave the previous list on screen.
     */
    abstract fun getVeiculosLogica(): Flow<List<ClasseVeiculoLogica>>
    abstract fun getToken(): String
    abstract fun getCorPrimariaLogica(): Int
    abstract fun onSessaoExpirada()
    abstract fun abrirTelaHistorico(veiculoSelecionado: ClasseVeiculoLogica)
    abstract fun abrirTelaLocalizacao(veiculoSelecionado: ClasseVeiculoLogica)

    abstract fun esconderProgress()
    abstract fun mostrarProgress()

    fun onTokenChanged(token: String)
    fun isLoginAutomatico(): Boolean
}
