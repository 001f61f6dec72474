/*
 * Hosts the vehicle-tracking screens. It reads a serialized tracking object from its launch
 * intent, sets up the toolbar and a bottom navigation bar bound to a navigation host, then
 * registers the app token and requests the vehicle list. Requests go through the repository, and
 * their replies arrive as bus events on the methods marked @Retorno, which work through the
 * registration made in onStart and undone in onStop. The vehicle list is published through a
 * StateFlow that other screens read via the interface, and they call back to open the history or
 * location screens. When the server reports the session as not logged in, the activity either
 * re-authenticates with stored credentials and retries the list, or returns RESULT_REFAZER_LOGIN
 * to its caller.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.navigation.Navigation
import androidx.navigation.ui.NavigationUI
import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.sessao.ControladorLogs
import br.com.norvolin.genericos.sessao.UrlConsumo
import br.com.norvolin.genericos.util.BusProvider
import br.com.norvolin.genericos.util.Globals
import br.com.norvolin.genericos.util.Retorno
import br.com.norvolin.genericos.util.UtilsMobile
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.controllers.LocalizacaoLogicaActivity
import br.com.norvolin.modulorastreamentologica.controllers.historico.RotasActivity
import br.com.norvolin.modulorastreamentologica.databinding.ActivityPrincipalLogicaBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoVeiculos
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica
import br.com.norvolin.modulorastreamentologica.utils.RESULT_ATUALIZAR_VEICULOS
import br.com.norvolin.modulorastreamentologica.utils.RESULT_REFAZER_LOGIN
import br.com.norvolin.modulorastreamentologica.utils.RESULT_SAIR
import com.google.gson.Gson
import com.google.gson.JsonArray
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PrincipalLogicaActivity : BaseActivity(), PrincipalLogicaInterface {

    /**
     * Tracking object taken from the launching intent. It carries the session token, the
     * integration configuration and the selected vehicle. It is changed in place (token, selected
     * vehicle) and forwarded whole to child activities. It is null when the intent has no extras,
     * in which case the token getters fall back to empty strings.
     */
    private var classeRastreamentoLogica: ClasseRastreamentoLogica? = null
    /**
     * Starts as an empty list and is replaced only when a logged-in list reply holds at least one
     * vehicle. An empty reply shows an alert and leaves the previous list in place.
     */
    private val _veiculosLogica = MutableStateFlow<List<ClasseVeiculoLogica>>(mutableListOf())
    override val veiculosLogica: StateFlow<List<ClasseVeiculoLogica>> = _veiculosLogica.asStateFlow()
    override val globalsLogica: GlobalsLogica by lazy { GlobalsLogica(this) }

    override val globals: Globals by lazy { Globals(this) }
    /**
     * Lazy, so the link is read from classeRastreamentoLogica on first use, after onCreate has
     * assigned it. The link is captured once, so later changes to the configuration do not reach
     * this repository.
     */
    override val repositorio: RepositorioLogica by lazy {
        RepositorioLogica(
            this,
            classeRastreamentoLogica?.classeConfiguracaoLogica?.link
        )
    }
    private val binding: ActivityPrincipalLogicaBinding by lazy {
        ActivityPrincipalLogicaBinding.inflate(layoutInflater)
    }

    private val gson: Gson by lazy { Gson() }
    // The map's single-vehicle refresh replies on the same event; only a list request takes one.
    private var aguardandoListaVeiculos = false

    /**
     * True if either the configuration passed in the intent or the locally stored setting enables
     * automatic login. A missing configuration counts as false.
     */
    override val isLoginAutomatico: Boolean
        get() {
            val isLoginAutomaticoRec =
                classeRastreamentoLogica?.classeConfiguracaoLogica?.isLoginAutomatico ?: false
            return isLoginAutomaticoRec || globalsLogica.isLoginAutomatico
        }

    override val corPrimariaLogica: Int by lazy {
        corPrimaria
    }

    override val token: String
        get() = classeRastreamentoLogica?.token ?: ""

    override val tokenIntegracao: String
        get() = classeRastreamentoLogica?.classeConfiguracaoLogica?.token ?: ""

    /**
     * The content view is set before configurarLayout because that method looks up views and the
     * nav controller in the inflated layout. Any exception is only printed, which can leave the
     * activity open without its layout set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(binding.root)
            window.statusBarColor = corPrimaria
            // If extras exist but lack this key, the nullable cast yields null instead of
            // throwing.
            if (intent.extras != null) {
                classeRastreamentoLogica =
                    intent.getSerializableExtra("classeRastreamentoLogica") as ClasseRastreamentoLogica?
            }
            configurarLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        try {
            super.onStart()
            // The @Retorno methods receive repository replies through this registration, which
            // onStop undoes.
            BusProvider.registrar(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        try {
            super.onStop()
            BusProvider.desRegistrar()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Child activities are all started with request code 0, so only resultCode is inspected.
     * RESULT_REFAZER_LOGIN is passed on to the caller and this activity closes.
     * RESULT_ATUALIZAR_VEICULOS reloads the list, and any other code is ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == RESULT_REFAZER_LOGIN) {
                setResult(RESULT_REFAZER_LOGIN)
                finish()
            } else if (resultCode == RESULT_ATUALIZAR_VEICULOS) {
                consultarListaVeiculosLogica()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back, including the toolbar navigation icon, reports RESULT_SAIR to the caller in place of
     * the default result.
     */
    override fun onBackPressed() {
        try {
            setResult(RESULT_SAIR)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarLayout() {
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.icone_voltar)
            toolbar.setBackgroundColor(corPrimaria)
            toolbar.setNavigationOnClickListener { onBackPressed() }
            val title = findViewById<AppCompatTextView>(R.id.text_title_activity)
            val navController =
                Navigation.findNavController(this, R.id.navHostFragmentoVeiculoLogica)
            // Keeps the title view in step with the label of the current navigation destination.
            navController.addOnDestinationChangedListener { _, destination, _ -> title.text = destination.label }

            val bottomNavViewIndicator = ContextCompat.getDrawable(
                this,
                br.com.norvolin.modulofinanceiro.R.drawable.bottom_nav_view_indicator
            )
            bottomNavViewIndicator?.setTint(corPrimaria)
            val corAtivo = corPrimaria
            val corInativo = ContextCompat.getColor(this, R.color.cor_escuro_alto)
            // ColorStateList uses the first state set that matches, so checked items get
            // corPrimaria and every unchecked item gets cor_escuro_alto.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            )
            val colors = intArrayOf(corAtivo, corInativo)
            val colorStateList = ColorStateList(states, colors)

            binding.logicaBottomNavView.apply {
                NavigationUI.setupWithNavController(this, navController)
                itemIconTintList = colorStateList
                itemTextColor = colorStateList
                itemBackground = bottomNavViewIndicator
            }

            // Token registration and the first list request are sent in this order once the layout
            // is ready. Both replies arrive later and asynchronously.
            val token = classeRastreamentoLogica?.token ?: ""
            val cpf = globals.consultarLogin()
            val codigo = globals.consultarCodigoAssociacaoLoginUsuario()
            registrarAppToken(token, cpf, codigo)
            consultarListaVeiculosLogica()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //region request methods
    private fun consultarListaVeiculosLogica() {
        // Shows the progress view and sets the waiting flag before sending, so that
        // retornoListaVeiculosLogica accepts the next vehicle-list reply. An exception while
        // sending hides the progress view again.
        try {
            mostrarProgress()
            aguardandoListaVeiculos = true
            val token = classeRastreamentoLogica?.token ?: ""
            // The list is requested with a limit of 100 entries, and no further pages are
            // requested here.
            val params = mapOf("token" to token, "limit" to "100")
            repositorio.consultarListaVeiculosLogica(params)
        } catch (e: Exception) {
            esconderProgress()
            e.printStackTrace()
        }
    }

    /**
     * The app token is a fixed prefix followed by codMobile and cpf, separated by commas. For
     * example, codMobile 7 and cpf "123" give the prefix followed by ",7,123".
     */
    private fun registrarAppToken(token: String, cpf: String, codMobile: Int) {
        try {
            val params: MutableMap<String, String> = HashMap()
            params["token"] = token
            params["appToken"] = "HINOVA,$codMobile,$cpf"
            repositorio.registrarAppToken(params)
        } catch (e: Exception) {
            esconderProgress(R.id.progressViewPadrao)
            e.printStackTrace()
        }
    }
    //endregion

    //region eventbus methods
    @Retorno
    fun retornoListaVeiculosLogica(eventoVeiculos: EventoVeiculos) {
        // Drops events that no list request is waiting for. Clearing the flag here also means a
        // duplicate reply is ignored.
        if (!aguardandoListaVeiculos) return
        aguardandoListaVeiculos = false
        esconderProgress()
        try {
            // An error message takes priority over everything else. Otherwise, an empty JSON
            // object counts as having no vehicles. Otherwise, "logado" decides between showing the
            // list and handling an expired session, and a missing or false "logado" is treated as
            // logged out.
            if (eventoVeiculos.mensagem.isNullOrEmpty()) {
                if (eventoVeiculos.retornoVeiculos.entrySet().isNotEmpty()) {
                    val isLogado =
                        eventoVeiculos.retornoVeiculos["logado"]?.asBoolean == true
                    if (isLogado) {
                        val listaVeiculosArray =
                            eventoVeiculos.retornoVeiculos["lista"].asJsonArray
                                ?: JsonArray()
                        if (listaVeiculosArray.isEmpty) {
                            UtilsMobile.mostrarAlertaComBotao(
                                "Oops...",
                                "Não há veículos com rastreamento disponível",
                                null,
                                this
                            )
                        } else {
                            // Gson turns the JSON array into ClasseVeiculoLogica instances.
                            // Assigning a new list emits it to the collectors of veiculosLogica.
                            _veiculosLogica.value = gson.fromJson(
                                listaVeiculosArray.toString(),
                                Array<ClasseVeiculoLogica>::class.java
                            ).toMutableList()
                        }
                    } else {
                        // Sem login automático a sessão expirada exige novo login manual
                        if (classeRastreamentoLogica?.classeConfiguracaoLogica?.isLoginAutomatico != true && !globalsLogica.isLoginAutomatico) {
                            UtilsMobile.mostrarAlertaComBotao(
                                "Sessão expirada",
                                "Faça login novamente para continuar",
                                { dialog: DialogInterface, which: Int ->
                                    setResult(RESULT_REFAZER_LOGIN)
                                    finish()
                                },
                                this
                            )
                        } else {
                            // Retries with the stored credentials. On success, retornoAutenticacao
                            // stores the new token and requests the list again, which closes the
                            // loop back into this method.
                            autenticarUsuario(
                                globalsLogica.consultarLoginLogica(),
                                globalsLogica.consultarSenhaLogica()
                            )
                        }
                    }
                } else {
                    UtilsMobile.mostrarAlertaComBotao(
                        "Oops...",
                        "Não há veículos com rastreamento disponível",
                        null,
                        this
                    )
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao("Oops...", eventoVeiculos.mensagem, null, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilsMobile.mostrarAlertaComBotao(
                "Oops...",
                "Não foi possível consultar os veículos com rastreamento disponível",
                null,
                this
            )
        }
    }

    /**
     * Sends the user, the password (null becomes empty) and the integration token from the
     * configuration. The reply arrives in retornoAutenticacao.
     */
    private fun autenticarUsuario(usuario: String, senha: String?) {
        try {
            mostrarProgress(R.id.progressViewPadrao)
            val params: MutableMap<String, String> = HashMap()
            params["usuario"] = usuario
            params["senha"] = senha ?: ""
            params["tokenIntegracao"] =
                classeRastreamentoLogica?.classeConfiguracaoLogica?.token ?: ""
            repositorio.autenticarUsuarioLogica(params)
        } catch (e: Exception) {
            esconderProgress(R.id.progressViewPadrao)
            e.printStackTrace()
        }
    }

    @Retorno
    fun retornoAutenticacao(autenticacao: EventoAutenticacaoLogica) {
        // Progress is hidden before any branch runs, so it is cleared on success, on failure and
        // when an exception is thrown.
        esconderProgress(R.id.progressViewPadrao)
        try {
            if (autenticacao.mensagem == null) {
                if (autenticacao.retornoLogin["logado"]?.asBoolean == true) {
                    val token = autenticacao.retornoLogin["token"]?.asString ?: ""
                    // A logged-in reply with a blank or missing token is treated as a failed login
                    // instead of going on with an empty token.
                    if (token.isNotBlank()) {
                        classeRastreamentoLogica?.token = token
                        consultarListaVeiculosLogica()
                    } else
                        UtilsMobile.mostrarAlertaTemporario(
                            0,
                            "Não foi possível realizar login, tente novamente.",
                            this
                        )
                } else {
                    // When login is refused, the server's "mensagem" field is shown as a temporary
                    // alert.
                    UtilsMobile.mostrarAlertaTemporario(
                        0,
                        autenticacao.retornoLogin["mensagem"].asString,
                        this
                    )
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(0, autenticacao.mensagem, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilsMobile.mostrarAlertaComBotao(
                "Oops..",
                "Não foi possível realizar login, tente novamente",
                null,
                this
            )
        }
    }
    //endregion

    //region interface methods
    override fun abrirTelaHistorico(veiculoSelecionado: ClasseVeiculoLogica) {
        try {
            // The selected vehicle is stored on the shared tracking object, and the whole object
            // goes to the child activity. Its result code comes back through onActivityResult.
            classeRastreamentoLogica?.veiculoLogicaSelecionado = veiculoSelecionado
            val intent = Intent(this, RotasActivity::class.java)
            intent.putExtra("classeRastreamentoLogica", classeRastreamentoLogica)
            this.startActivityForResult(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun abrirTelaLocalizacao(veiculoSelecionado: ClasseVeiculoLogica) {
        try {
            // The toString text of the tracking object is recorded as the consumption entry before
            // the map screen opens.
            val urlConsumo = classeRastreamentoLogica.toString()
            ControladorLogs.inicializar(this)
            ControladorLogs.gravarConsumo(UrlConsumo.RastreamentoBinsat, urlConsumo)
            val intent = Intent(this, LocalizacaoLogicaActivity::class.java)
            classeRastreamentoLogica?.veiculoLogicaSelecionado = veiculoSelecionado
            intent.putExtra("classeRastreamentoLogica", classeRastreamentoLogica)
            this.startActivityForResult(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun mostrarProgress() {
        mostrarProgress(R.id.progressViewPadrao)
    }

    override fun esconderProgress() {
        esconderProgress(R.id.progressViewPadrao)
    }

    override fun onTokenChanged(token: String) {
        // Keeps the token in the tracking object current, so the token getter and later list
        // requests use the new value.
        classeRastreamentoLogica?.token = token
    }

    /**
     * Has the same effect as RESULT_REFAZER_LOGIN returned from a child activity: the caller is
     * asked to log in again.
     */
    override fun onSessaoExpirada() {
        try {
            setResult(RESULT_REFAZER_LOGIN)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion
}
