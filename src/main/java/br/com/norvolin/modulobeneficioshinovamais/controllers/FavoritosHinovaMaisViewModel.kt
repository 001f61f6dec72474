/*
 * Keeps and toggles the favourite state of one organization at a time and exposes it as a
 * StateFlow of (organization id, favourited) pairs. A toggle writes the tapped pair into the flow,
 * then asks the repository for a DELETE or POST request using a header map built once from the
 * configuration. The answer comes back as an EventoFavoritarOrganizacao on the module bus, and
 * only an error-free event overwrites the flow. Receiving those events requires the bus
 * registration done in init, which onCleared undoes.
 */
package br.com.norvolin.modulobeneficioshinovamais.controllers

import androidx.lifecycle.ViewModel
import br.com.norvolin.genericos.util.BusProviderModulos
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoFavoritarOrganizacao
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.ConfiguracaoHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.repositorio.HinovaMaisRepositorio
import com.squareup.otto.Subscribe
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FavoritosHinovaMaisViewModel(
    val configuracaoHinovaMais: ConfiguracaoHinovaMais,
    val repositorio: HinovaMaisRepositorio
) : ViewModel() {

    /**
     * Built on first use from whatever the configuration fields hold at that moment; a null field
     * becomes an empty string, and any exception yields an empty map.
     */
    private val hashHeaderPadrao by lazy { configurarHashHeaderPadrao() }

    /**
     * Collectors see (0, false) until the first toggle, so id 0 marks "nothing toggled yet".
     */
    private val _organizacaoEstadoFavorito =
        MutableStateFlow<Pair<Int, Boolean>>(Pair(0, false))
    val organizacaoEstadoFavorito: StateFlow<Pair<Int, Boolean>> = _organizacaoEstadoFavorito

    init {
        // Without this registration the @Subscribe method below never receives results.
        BusProviderModulos.getInstance().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Unregistering stops the bus from delivering events to this ViewModel after it is
        // cleared.
        BusProviderModulos.getInstance().unregister(this)
    }

    private fun configurarHashHeaderPadrao(): HashMap<String, String> {
        return try {
            HashMap<String, String>().apply {
                put("api-secret", configuracaoHinovaMais.api_secret ?: "")
                put("api-key", configuracaoHinovaMais.api_key ?: "")
                put("access-token", configuracaoHinovaMais.access_token ?: "")
                put("client", configuracaoHinovaMais.client ?: "")
                put("uid", configuracaoHinovaMais.uid ?: "")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            HashMap()
        }
    }

    fun mudarEstadoFavoritoOrganizacao(idOrganizacao: Int, isFavorited: Boolean) {
        // Sets the state before the request, so the screen shows the value as it was when tapped.
        // The success event then sets the new one.
        this._organizacaoEstadoFavorito.value = Pair(idOrganizacao, isFavorited)
        // The HTTP method inverts the current state: (7, true) sends DELETE for organization 7,
        // and (7, false) sends POST.
        repositorio.mudarEstadoFavoritoOrganizacao(
            hashHeaderPadrao,
            idOrganizacao, if (isFavorited) "DELETE" else "POST"
        )
    }

    @Subscribe
    fun retornoFavoritarOrganizacao(eventoFavoritarOrganizacao: EventoFavoritarOrganizacao) {
        try {
            // An error event leaves the flow unchanged. Because StateFlow skips equal values, an
            // answer equal to the current pair emits nothing new.
            if (eventoFavoritarOrganizacao.mensagemErro == null) {
                // The organization this answer is for, which need not be the last one tapped
                _organizacaoEstadoFavorito.value = eventoFavoritarOrganizacao.let { evento ->
                    Pair(
                        evento.idOrganizacao,
                        evento.isFavorited
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
