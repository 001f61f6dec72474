/*
 * Sends HTTP requests to a remote benefits API under a base URL and reports every outcome by
 * posting an event object on a shared bus instead of returning a value. Each public method creates
 * its event, reads the device's network state, starts an asynchronous request, and in the callback
 * fills the event with either the API response or an error message before posting it.
 * Authentication is the only call that reads response headers: it copies the token fields into a
 * user object. Every other call forwards the caller's access-token, client and uid entries as
 * headers.
 */
package br.com.norvolin.modulobeneficioshinovamais.repositorio

import android.content.Context
import br.com.norvolin.genericos.util.BusProviderModulos
import br.com.norvolin.genericos.util.UtilsMobile
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoAutenticarUsuarioHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoCategorias
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoFavoritarOrganizacao
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoOrganizacoesDestaque
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoOrganizacoesProximas
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoOrganizacoesRecentes
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.UsuarioAutenticadoHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.utils.Constantes
import br.com.nortemobile.networkhelper.NetworkHelper
import br.com.nortemobile.networkhelper.error.NetworkException
import br.com.nortemobile.networkhelper.ion.IonHelper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import java.util.HashMap

/**
 * Holds only the context and base URL, so calls share no per-request state and can run at the same
 * time. Each call answers only through its own event type on BusProviderModulos.
 */
class HinovaMaisRepositorio(private val context: Context, private val urlConexao: String) {

    /**
     * Posts the CPF and turns the reply into an EventoAutenticarUsuarioHinovaMais. On success the
     * event carries the token fields read from the response headers. On failure it carries
     * mensagemErro.
     */
    fun autenticarUsuario(hashBody: HashMap<String, String>, hashHeader: HashMap<String, String>) {
        try {
            // The path is appended with no separator, so urlConexao must already end with a slash.
            val url = urlConexao + "public_integration/users/token"

            val eventoAutenticarUsuarioHinovaMais = EventoAutenticarUsuarioHinovaMais()

            // Network state is read before the request is sent and captured by the callback, so
            // any error message reflects the connection at send time, not at reply time.
            val networkInfo = NetworkHelper.getNetworkInfo(context)
            val mobileConnected = NetworkHelper.isMobileConnected(context)
            val connectedFast = NetworkHelper.isConnectedFast(context)

            val corpo = JsonObject()
            val retornoValidacao = JsonObject()
            val usuarioAutenticadoHinovaMais = UsuarioAutenticadoHinovaMais()

            // Only the cpf entry of hashBody is sent. Any other keys in the map are ignored.
            corpo.addProperty("cpf", hashBody["cpf"])

            // Ion is called directly with asString().withResponse() because the token is returned
            // in response headers, which the plain body result would not expose.
            Ion.with(context)
                    .load("POST", url)
                    .addHeader("api-secret", hashHeader["api-secret"])
                    .addHeader("api-key", hashHeader["api-key"])
                    .addHeader("Content-Type", "application/json")
                    .setJsonObjectBody(corpo)
                    .asString()
                    .withResponse()
                    .setCallback { e, result ->
                        try {
                            // A non-null e means the request itself failed, so result is not read
                            // on this branch.
                            if (e != null) {
                                eventoAutenticarUsuarioHinovaMais.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, mobileConnected, connectedFast)
                            } else {
                                // The raw body and the header map are kept as text before any
                                // checks, but they reach the event only on the success branch.
                                retornoValidacao.addProperty("resposta", result.result)
                                retornoValidacao.addProperty("header", result.headers.headers.toString())
                                // The HTTP status is not checked. Failure is detected by known
                                // phrases in the body, and on any match the whole body becomes the
                                // message. A body with none of these phrases counts as success,
                                // even if it is empty.
                                if (result.result.contains("Usuário não encontrado")) {
                                    eventoAutenticarUsuarioHinovaMais.mensagemErro = result.result
                                } else if (result.result.contains("CPF não autorizado")) {
                                    eventoAutenticarUsuarioHinovaMais.mensagemErro = result.result
                                } else if (result.result.contains("We're sorry, but something went wrong (500)")) {
                                        eventoAutenticarUsuarioHinovaMais.mensagemErro = result.result
                                } else if (result.result.contains("Not Authorized")) {
                                        eventoAutenticarUsuarioHinovaMais.mensagemErro = result.result
                                } else {
                                    // Each missing header becomes an empty string, so a success
                                    // event can still carry an empty token or uid.
                                    usuarioAutenticadoHinovaMais.accessToken = (result.headers.headers["access-token"] ?: "")
                                    usuarioAutenticadoHinovaMais.client = (result.headers.headers["client"] ?: "")
                                    usuarioAutenticadoHinovaMais.expiry = (result.headers.headers["expiry"] ?: "")
                                    usuarioAutenticadoHinovaMais.tokenType = (result.headers.headers["token-type"] ?: "")
                                    usuarioAutenticadoHinovaMais.uid = result.headers.headers["uid"] ?: ""

                                    // Only this branch sets the user and retornoValidacao. On
                                    // error branches both stay unset and only mensagemErro is
                                    // filled.
                                    eventoAutenticarUsuarioHinovaMais.usuarioAutenticadoHinovaMais = usuarioAutenticadoHinovaMais
                                    eventoAutenticarUsuarioHinovaMais.retornoValidacao = retornoValidacao
                                }
                            }
                        } catch (erro: Exception) {
                            // This catches failures while reading the response, such as a null
                            // result body, and turns them into an error message so the event is
                            // still posted.
                            erro.printStackTrace()
                            eventoAutenticarUsuarioHinovaMais.mensagemErro = UtilsMobile.validarErroRequisicao(erro, networkInfo, mobileConnected, connectedFast)
                        }

                        // The event is posted exactly once per callback, whatever the outcome.
                        // Subscribers tell success from failure by whether mensagemErro is set.
                        BusProviderModulos.getInstance().post(eventoAutenticarUsuarioHinovaMais)
                    }
        } catch (ex: Exception) {
            // This only covers setup before the request starts. If setup throws here, no event is
            // posted and subscribers receive nothing for this call.
            ex.printStackTrace()
        }
    }

    /**
     * Fetches nearby organizations as a JSON array. hashBody is passed as body parameters even
     * though the verb is GET.
     */
    fun consultarOrganizacoesProximas(hashBody: HashMap<String, String>, hashHeader: HashMap<String, String>) {
        try {
            val eventoOrganizacoesProximas = EventoOrganizacoesProximas()

            val url = urlConexao + "public_integration/organizations/nearest"

            val networkInfo = NetworkHelper.getNetworkInfo(context)
            val mobileConnected = NetworkHelper.isMobileConnected(context)
            val connectedFast = NetworkHelper.isConnectedFast(context)

            // Each header value missing from hashHeader is sent as an empty string rather than
            // being omitted.
            IonHelper.Builder<Any>(context)
                    .load("GET", url)
                    .setBodyParameter(hashBody)
                    .header("api-secret", hashHeader["api-secret"] ?: "")
                    .header("api-key", hashHeader["api-key"] ?: "")
                    .header("access-token", hashHeader["access-token"] ?: "")
                    .header("client", hashHeader["client"] ?: "")
                    .header("uid", hashHeader["uid"] ?: "")
                    .asJsonArray(object : IonHelper.IonHelperListener<JsonArray> {

                        // Success stores the array in retornoApi and posts the event. onError
                        // posts the same event with mensagemErro instead, so exactly one post
                        // happens per request.
                        override fun onResult(listaOrganizacoesProximas: JsonArray) {
                            eventoOrganizacoesProximas.retornoApi = listaOrganizacoesProximas
                            BusProviderModulos.getInstance().post(eventoOrganizacoesProximas)
                        }

                        override fun onError(e: Exception) {
                            eventoOrganizacoesProximas.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, mobileConnected, connectedFast)
                            BusProviderModulos.getInstance().post(eventoOrganizacoesProximas)
                        }
                    })
        } catch (ex: Exception) {
            // If setup fails here, the request is never started and no event is posted.
            ex.printStackTrace()
        }
    }

    /**
     * Same flow as the nearby query, but for the recent endpoint. Results and errors arrive as an
     * EventoOrganizacoesRecentes.
     */
    fun consultarOrganizacoesRecentes(hashBody: HashMap<String, String>, hashHeader: HashMap<String, String>) {
        try {
            val eventoOrganizacoesRecentes = EventoOrganizacoesRecentes()

            val url = urlConexao + "public_integration/organizations/recent"

            val networkInfo = NetworkHelper.getNetworkInfo(context)
            val mobileConnected = NetworkHelper.isMobileConnected(context)
            val connectedFast = NetworkHelper.isConnectedFast(context)

            IonHelper.Builder<Any>(context)
                    .load("GET", url)
                    .setBodyParameter(hashBody)
                    .header("api-secret", hashHeader["api-secret"] ?: "")
                    .header("api-key", hashHeader["api-key"] ?: "")
                    .header("access-token", hashHeader["access-token"] ?: "")
                    .header("client", hashHeader["client"] ?: "")
                    .header("uid", hashHeader["uid"] ?: "")
                    .asJsonArray(object : IonHelper.IonHelperListener<JsonArray> {

                        override fun onResult(listaOrganizacoesRecentes: JsonArray) {
                            eventoOrganizacoesRecentes.retornoApi = listaOrganizacoesRecentes
                            BusProviderModulos.getInstance().post(eventoOrganizacoesRecentes)
                        }

                        override fun onError(e: Exception) {
                            eventoOrganizacoesRecentes.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, mobileConnected, connectedFast)
                            BusProviderModulos.getInstance().post(eventoOrganizacoesRecentes)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same flow as the nearby query, but for the highlights endpoint. Results and errors arrive as
     * an EventoOrganizacoesDestaque.
     */
    fun consultarOrganizacoesDestaque(hashBody: HashMap<String, String>, hashHeader: HashMap<String, String>) {
        try {
            val eventoOrganizacoesDestaque = EventoOrganizacoesDestaque()

            val url = urlConexao + "public_integration/organizations/highlights"

            val networkInfo = NetworkHelper.getNetworkInfo(context)
            val mobileConnected = NetworkHelper.isMobileConnected(context)
            val connectedFast = NetworkHelper.isConnectedFast(context)

            IonHelper.Builder<Any>(context)
                    .load("GET", url)
                    .setBodyParameter(hashBody)
                    .header("api-secret", hashHeader["api-secret"] ?: "")
                    .header("api-key", hashHeader["api-key"] ?: "")
                    .header("access-token", hashHeader["access-token"] ?: "")
                    .header("client", hashHeader["client"] ?: "")
                    .header("uid", hashHeader["uid"] ?: "")
                    .asJsonArray(object : IonHelper.IonHelperListener<JsonArray> {

                        override fun onResult(listaOrganizacoesDestaque: JsonArray) {
                            eventoOrganizacoesDestaque.retornoApi = listaOrganizacoesDestaque
                            BusProviderModulos.getInstance().post(eventoOrganizacoesDestaque)
                        }

                        override fun onError(e: Exception) {
                            eventoOrganizacoesDestaque.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, mobileConnected, connectedFast)
                            BusProviderModulos.getInstance().post(eventoOrganizacoesDestaque)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Fetches the category list. Unlike the organization queries it sends no body parameters, only
     * the auth headers.
     */
    fun consultarCategorias(hashHeader: HashMap<String, String>) {
        try {
            val eventoCategorias = EventoCategorias()

            val url = urlConexao + "public_integration/categories"

            val networkInfo = NetworkHelper.getNetworkInfo(context)
            val mobileConnected = NetworkHelper.isMobileConnected(context)
            val connectedFast = NetworkHelper.isConnectedFast(context)

            IonHelper.Builder<Any>(context)
                    .load("GET", url)
                    .header("api-secret", hashHeader["api-secret"] ?: "")
                    .header("api-key", hashHeader["api-key"] ?: "")
                    .header("access-token", hashHeader["access-token"] ?: "")
                    .header("client", hashHeader["client"] ?: "")
                    .header("uid", hashHeader["uid"] ?: "")
                    .asJsonArray(object : IonHelper.IonHelperListener<JsonArray> {

                        // The parameter is named jsonObject but holds the JsonArray returned by
                        // asJsonArray.
                        override fun onResult(jsonObject: JsonArray) {
                            eventoCategorias.retornoApi = jsonObject
                            BusProviderModulos.getInstance().post(eventoCategorias)
                        }

                        override fun onError(e: Exception) {
                            eventoCategorias.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, mobileConnected, connectedFast)
                            BusProviderModulos.getInstance().post(eventoCategorias)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The caller picks the HTTP verb through metodo, and the same endpoint is used for both
     * directions.
     */
    fun mudarEstadoFavoritoOrganizacao(hashHeader: HashMap<String, String>, idOrganizacao: Int, metodo: String) {
        try {
            // The endpoint path comes from Constantes with the organization id built in, and it is
            // appended straight to urlConexao.
            val url = urlConexao + Constantes.getEndpointFavoritarOrganizacao(idOrganizacao)

            // isFavorited is true only when metodo is exactly "POST". For example, "DELETE" or
            // "post" both produce isFavorited = false. The id and intended state are fixed before
            // the request, so subscribers know which organization changed even when there is no
            // body.
            val eventoFavoritarOrganizacao = EventoFavoritarOrganizacao(
                idOrganizacao = idOrganizacao, isFavorited = metodo == "POST"
            )

            val networkInfo = NetworkHelper.getNetworkInfo(context)
            val mobileConnected = NetworkHelper.isMobileConnected(context)
            val connectedFast = NetworkHelper.isConnectedFast(context)

            // The response is parsed as a JsonObject, so an empty reply arrives through onError
            // rather than onResult.
            IonHelper.Builder<Any>(context)
                    .load(metodo, url)
                    .header("api-secret", hashHeader["api-secret"] ?: "")
                    .header("api-key", hashHeader["api-key"] ?: "")
                    .header("access-token", hashHeader["access-token"] ?: "")
                    .header("client", hashHeader["client"] ?: "")
                    .header("uid", hashHeader["uid"] ?: "")
                    .asJsonObject(object : IonHelper.IonHelperListener<JsonObject> {

                        override fun onResult(retornoFavoritarOrganizacao: JsonObject) {
                            eventoFavoritarOrganizacao.retornoApi = retornoFavoritarOrganizacao
                            BusProviderModulos.getInstance().post(eventoFavoritarOrganizacao)
                        }

                        override fun onError(e: Exception) {
                            try {
                                // If e is not a NetworkException, this cast throws and control
                                // moves to the catch below.
                                val networkException: NetworkException = e as NetworkException

                                // 204 (sem conteúdo) conta como sucesso
                                if (networkException.statusCode == 204) {
                                    // A 204 posts the event with neither retornoApi nor
                                    // mensagemErro set. Subscribers must treat "no error, no body"
                                    // as a successful change.
                                    BusProviderModulos.getInstance().post(eventoFavoritarOrganizacao)
                                } else {
                                    // Any other status code is turned into a readable message from
                                    // the original exception.
                                    eventoFavoritarOrganizacao.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, mobileConnected, connectedFast)
                                    BusProviderModulos.getInstance().post(eventoFavoritarOrganizacao)
                                }
                            } catch (ex: Exception) {
                                // Here the message is built from the caught exception, such as a
                                // failed cast, not from the original request error e.
                                eventoFavoritarOrganizacao.mensagemErro = UtilsMobile.validarErroRequisicao(ex, networkInfo, mobileConnected, connectedFast)
                                BusProviderModulos.getInstance().post(eventoFavoritarOrganizacao)
                            }
                        }
                    })
        } catch (ex: Exception) {
            // If setup fails before the request starts, no EventoFavoritarOrganizacao is posted.
            ex.printStackTrace()
        }
    }
}
