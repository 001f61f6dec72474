/*
 * Loads the start screen of the benefits module: organizations near the user, recent ones,
 * highlighted ones, and categories. Creating the ViewModel registers it on the module bus and
 * authenticates by CPF. A successful authentication event stores the user, copies its tokens into
 * the configuration and the shared header map, and then starts the three organization queries and
 * the category query. Each answer arrives as its own bus event, is parsed from JSON with Gson, and
 * replaces the matching LiveData. The header map must be filled before any query is sent, which is
 * why every query starts only from the authentication handler.
 */
package br.com.norvolin.modulobeneficioshinovamais.controllers

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.norvolin.genericos.util.BusProviderModulos
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoAutenticarUsuarioHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoCategorias
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoOrganizacoesDestaque
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoOrganizacoesProximas
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoOrganizacoesRecentes
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Categoria
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.ConfiguracaoHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.UsuarioAutenticadoHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.repositorio.HinovaMaisRepositorio
import com.google.gson.Gson
import com.squareup.otto.Subscribe

class PrincipalHinovaMaisViewModel(
    val configuracaoHinovaMais: ConfiguracaoHinovaMais,
    val repositorio: HinovaMaisRepositorio,
    private val localizacao: Location?
) : ViewModel() {

    /**
     * Assigned only by a successful authentication event. Reading it earlier throws
     * UninitializedPropertyAccessException, which configurarHashHeaderPadrao would catch, leaving
     * the headers empty.
     */
    private lateinit var usuarioAutenticado: UsuarioAutenticadoHinovaMais

    /**
     * Each kind selects both a request body in obterHashBody and a repository method in
     * consultarOrganizacoes.
     */
    enum class TipoOrganizacao {
        ONLINE,
        FISICO,
        RECENTE,
        PROXIMO,
        DESTAQUE
    }

    /**
     * Starts empty and is filled in place after authentication. Every query receives this same
     * instance, so each request carries whatever entries it holds when that request is made.
     */
    private val hashHeaderPadrao: HashMap<String, String> by lazy { HashMap() }

    private val gson: Gson by lazy { Gson() }

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init, so the bus stops delivering events to a cleared
        // ViewModel.
        BusProviderModulos.getInstance().unregister(this)
    }

    /**
     * The request carries only the two API headers, because the user tokens do not exist yet; a
     * null CPF or key is sent as an empty string. The answer comes back through
     * retornoAutenticacaoUsuario.
     */
    private fun autenticarUsuario() {
        try {
            val hashHeader = HashMap<String, String>()
            val hashBody = HashMap<String, String>()
            hashHeader["api-secret"] = configuracaoHinovaMais.api_secret ?: ""
            hashHeader["api-key"] = configuracaoHinovaMais.api_key ?: ""
            hashBody["cpf"] = configuracaoHinovaMais.cpf ?: ""
            repositorio.autenticarUsuario(hashBody, hashHeader)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Subscribe
    fun retornoAutenticacaoUsuario(eventoAutenticarUsuario: EventoAutenticarUsuarioHinovaMais) {
        try {
            // A result with an error message, or with no user, ends the flow here: no query runs
            // and all LiveData stay without a value.
            eventoAutenticarUsuario.let { evento ->
                if (evento.mensagemErro == null && evento.usuarioAutenticadoHinovaMais != null) {
                    usuarioAutenticado = evento.usuarioAutenticadoHinovaMais!!

                    // Must come before the queries below, since each of them sends
                    // hashHeaderPadrao and would otherwise send an empty map.
                    configurarHashHeaderPadrao()
                    consultarOrganizacoes(TipoOrganizacao.PROXIMO)
                    consultarOrganizacoes(TipoOrganizacao.RECENTE)
                    consultarOrganizacoes(TipoOrganizacao.DESTAQUE)
                    repositorio.consultarCategorias(hashHeaderPadrao)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Writes the user's tokens into configuracaoHinovaMais and then reads them back for the
     * headers, so a null token turns into an empty header value.
     */
    private fun configurarHashHeaderPadrao() {
        try {
            configuracaoHinovaMais.apply {
                access_token = usuarioAutenticado.accessToken
                client = usuarioAutenticado.client
                uid = usuarioAutenticado.uid
            }

            hashHeaderPadrao["api-secret"] = configuracaoHinovaMais.api_secret ?: ""
            hashHeaderPadrao["api-key"] = configuracaoHinovaMais.api_key ?: ""
            hashHeaderPadrao["access-token"] = configuracaoHinovaMais.access_token ?: ""
            hashHeaderPadrao["client"] = configuracaoHinovaMais.client ?: ""
            hashHeaderPadrao["uid"] = configuracaoHinovaMais.uid ?: ""
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Every request asks for page 1 only. RECENTE, PROXIMO and DESTAQUE send the user's position,
     * or the same fixed coordinates while the device knows none.
     */
    private fun obterHashBody(tipoOrganizacao: TipoOrganizacao): HashMap<String, String> {
        return HashMap<String, String>().apply {
            put("page", "1")

            // ONLINE adds only the organization type; the three location-based kinds add lat and
            // lng as decimal strings, for example a latitude of -19.5 becomes "-19.5".
            when (tipoOrganizacao) {
                TipoOrganizacao.ONLINE -> {
                    put("organization_type", "online")
                }
                TipoOrganizacao.FISICO -> {
                    TODO()
                }
                TipoOrganizacao.RECENTE -> {
                    put("lat", localizacao?.latitude?.toString() ?: "-19.8738718")
                    put("lng", localizacao?.longitude?.toString() ?: "-43.9884469")
                }
                TipoOrganizacao.PROXIMO -> {
                    put("lat", localizacao?.latitude?.toString() ?: "-19.8738718")
                    put("lng", localizacao?.longitude?.toString() ?: "-43.9884469")
                }
                TipoOrganizacao.DESTAQUE -> {
                    put("lat", localizacao?.latitude?.toString() ?: "-19.8738718")
                    put("lng", localizacao?.longitude?.toString() ?: "-43.9884469")
                }
            }
        }
    }

    /**
     * Each kind goes to its own repository method, all using the same header map. The results come
     * back as separate events handled below, and a failure in one kind does not stop the others
     * from being requested.
     */
    private fun consultarOrganizacoes(tipoOrganizacao: TipoOrganizacao) {
        try {
            when (tipoOrganizacao) {
                TipoOrganizacao.ONLINE -> {
                    TODO()
                }
                TipoOrganizacao.FISICO -> {
                    TODO()
                }
                TipoOrganizacao.RECENTE -> {
                    repositorio.consultarOrganizacoesRecentes(
                        obterHashBody(tipoOrganizacao),
                        hashHeaderPadrao
                    )
                }
                TipoOrganizacao.PROXIMO -> {
                    repositorio.consultarOrganizacoesProximas(
                        obterHashBody(tipoOrganizacao),
                        hashHeaderPadrao
                    )
                }
                TipoOrganizacao.DESTAQUE -> {
                    repositorio.consultarOrganizacoesDestaque(
                        obterHashBody(tipoOrganizacao),
                        hashHeaderPadrao
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * retornoApi is expected to hold a JSON array of Organizacao. Gson returns null for null or
     * empty input, and that case keeps the previous list. Malformed JSON, or setting a LiveData
     * value off the main thread, throws, and the exception is caught here.
     */
    @Subscribe
    fun retornoOrganizacoesProximas(eventoOrganizacoesProximas: EventoOrganizacoesProximas) {
        try {
            eventoOrganizacoesProximas.let { evento ->
                if (evento.mensagemErro == null) {
                    // Retornou resultados
                    val lstOrganizacoes = gson.fromJson(
                        evento.retornoApi,
                        Array<Organizacao>::class.java
                    )
                    if (lstOrganizacoes != null) {
                        _organizacoesProximas.value = lstOrganizacoes
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same parsing and error handling as the nearby-organizations handler, feeding
     * organizacoesRecentes instead.
     */
    @Subscribe
    fun retornoOrganizacoesRecentes(eventoOrganizacoesRecentes: EventoOrganizacoesRecentes) {
        try {
            eventoOrganizacoesRecentes.let { evento ->
                if (evento.mensagemErro == null) {
                    // Retornou resultados
                    val lstOrganizacoes = gson.fromJson(
                        evento.retornoApi,
                        Array<Organizacao>::class.java
                    )
                    if (lstOrganizacoes != null) {
                        _organizacoesRecentes.value = lstOrganizacoes
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same pattern again, feeding organizacoesDestaque.
     */
    @Subscribe
    fun retornoOrganizacoesDestaque(eventoOrganizacoesDestaque: EventoOrganizacoesDestaque) {
        try {
            eventoOrganizacoesDestaque.let { evento ->
                if (evento.mensagemErro == null) {
                    // Retornou resultados
                    val lstOrganizacoes = gson.fromJson(
                        evento.retornoApi,
                        Array<Organizacao>::class.java
                    )
                    if (lstOrganizacoes != null) {
                        _organizacoesDestaque.value = lstOrganizacoes
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * These LiveData fields are declared before the init block at the end, so they already exist
     * when registration and authentication start.
     */
    private val _organizacoesProximas = MutableLiveData<Array<Organizacao>>()
    val organizacoesProximas: LiveData<Array<Organizacao>> = _organizacoesProximas
    private val _organizacoesRecentes = MutableLiveData<Array<Organizacao>>()
    val organizacoesRecentes: LiveData<Array<Organizacao>> = _organizacoesRecentes
    private val _organizacoesDestaque = MutableLiveData<Array<Organizacao>>()
    val organizacoesDestaque: LiveData<Array<Organizacao>> = _organizacoesDestaque

    /**
     * Parses the category query result the same way the organization handlers do; a null parse or
     * an error keeps the current categories.
     */
    @Subscribe
    fun retornoCategorias(eventoCategorias: EventoCategorias) {
        try {
            eventoCategorias.let { evento ->
                if (evento.mensagemErro == null) {
                    // Retornou resultados
                    val lstCategorias = gson.fromJson(
                        evento.retornoApi,
                        Array<Categoria>::class.java
                    )
                    if (lstCategorias != null) {
                        _categorias.value = lstCategorias
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private val _categorias = MutableLiveData<Array<Categoria>>()
    val categorias: LiveData<Array<Categoria>> = _categorias

    // Runs after all LiveData fields exist, since bus events may arrive synchronously
    init {
        // Registering must come before authentication, so that the authentication result event has
        // a subscriber.
        BusProviderModulos.getInstance().register(this)
        autenticarUsuario()
    }

}
