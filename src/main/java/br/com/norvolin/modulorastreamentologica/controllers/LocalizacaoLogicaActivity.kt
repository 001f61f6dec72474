/*
 * Shows one tracked vehicle's last known position on a Google map, with a bottom sheet that lists
 * the vehicle's commands and alert notifications and lets the user send a command or turn an alert
 * on or off. Each request records itself in ultimaRequisicao and calls the repository. The
 * matching @Retorno method gets the response as a bus event, updates the screen and resets the
 * marker to Nenhuma on success. When a response reports logado other than true, the user is either
 * sent back to log in with RESULT_REFAZER_LOGIN, or an automatic login runs. During that login the
 * waiting requests are collected in requisicoesPendentes and resent with the new token. The map
 * itself arrives later through onMapReady, so every drawing step checks googleMapa first.
 */
package br.com.norvolin.modulorastreamentologica.controllers

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.util.BusProvider
import br.com.norvolin.genericos.util.Retorno
import br.com.norvolin.genericos.util.UtilsMobile
import br.com.norvolin.genericos.util.UtilsMobileKotlin.Companion.ModalAlertaPadrao
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.adapter.AdapterComandosLogica
import br.com.norvolin.modulorastreamentologica.adapter.AdapterNotificacoesLogica
import br.com.norvolin.modulorastreamentologica.adapter.ListenerComandoSelecionado
import br.com.norvolin.modulorastreamentologica.adapter.ListenerNotificacaoSelecionada
import br.com.norvolin.modulorastreamentologica.databinding.ActivityLocalizacaoLogicaBinding
import br.com.norvolin.modulorastreamentologica.databinding.ModalGenericoNotificacoesLogicaBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseComandoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoAdicionarComando
import br.com.norvolin.modulorastreamentologica.eventos.EventoAdicionarTelemetria
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoComando
import br.com.norvolin.modulorastreamentologica.eventos.EventoNotificacoes
import br.com.norvolin.modulorastreamentologica.eventos.EventoRemoverTelemetria
import br.com.norvolin.modulorastreamentologica.eventos.EventoVeiculos
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica
import br.com.norvolin.modulorastreamentologica.utils.RESULT_ATUALIZAR_VEICULOS
import br.com.norvolin.modulorastreamentologica.utils.RESULT_REFAZER_LOGIN
import br.com.norvolin.modulorastreamentologica.utils.TipoComando
import br.com.norvolin.modulorastreamentologica.utils.TipoNotificacao
import br.com.norvolin.modulorastreamentologica.utils.UltimaRequisicao
import br.com.norvolin.modulorastreamentologica.utils.botaoPadraoDesativado
import br.com.norvolin.modulorastreamentologica.utils.botaoPrimarioPadrao

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson

import java.util.Locale

import kotlin.math.ln

/**
 * Acts as the map callback and as the listener for both adapters, which is why `this` is handed to
 * getMapAsync, AdapterComandosLogica and AdapterNotificacoesLogica.
 */
class LocalizacaoLogicaActivity : BaseActivity(), OnMapReadyCallback, ListenerComandoSelecionado, ListenerNotificacaoSelecionada {
    /**
     * Set in onCreate from the vehicle carried in classeRastreamentoLogica. Replaced wholesale by
     * retornoUltimaPosicaoVeiculo with the first vehicle the server returns. Every request reads
     * its id, and the screen reads its placa and ultimaPosicao.
     */
    lateinit var veiculoLogica: ClasseVeiculoLogica
    /**
     * Inflated lazily on first use, which is the setContentView call in onCreate, so every later
     * binding access sees the same view tree.
     */
    private val binding: ActivityLocalizacaoLogicaBinding by lazy { ActivityLocalizacaoLogicaBinding.inflate(layoutInflater) }
    /**
     * Must arrive as the "classeRastreamentoLogica" serializable extra. Its token goes into every
     * request body and is overwritten by retornoAutenticacao after an automatic login.
     */
    private lateinit var classeRastreamentoLogica: ClasseRastreamentoLogica
    /**
     * Nullable, and every call goes through ?., so while it is null each
     * consultar/cadastrar/remover method only sets ultimaRequisicao and sends nothing.
     */
    private var repositorio: RepositorioLogica? = null
    /**
     * Stays null until onMapReady. Until then abrirMapa*, the fence preview and
     * montarInformacoesMapa do nothing to the map.
     */
    var googleMapa: GoogleMap? = null
    /**
     * Kept so pararAnimacaoIconeRecarregarEndereco can cancel the endless rotation started by
     * animarIconeRecarregarEndereco.
     */
    private var animator: ObjectAnimator? = null
    private val gson = Gson()
    /**
     * Replaced as a whole list by each successful response and handed to a freshly built adapter.
     * Nothing edits it in place.
     */
    private var listaNotificacoes: List<ClasseNotificacaoLogica> = emptyList()
    private var listaComandos: List<ClasseComandoLogica> = emptyList()
    /**
     * Radius in km for a new fence alert. It is reset to 1 each time the radius modal opens for an
     * inactive alert, follows the seek bar, and is sent as "raio" by cadastrarNotificacao.
     */
    var valorSeekbarSelecionadoRaio = 1
    /**
     * Speed limit for a new speed alert, shown as "%dKm". It is reset to 80 when the speed modal
     * opens for an inactive alert and is sent as "velocidade" for every non-radius type.
     */
    var valorSeekbarSelecionadoVelocidade = 80

    /**
     * Lazy, so it is created on first use. It supplies the automatic-login flag and the stored
     * login and password used by autenticarUsuario.
     */
    private val globalsLogica: GlobalsLogica by lazy {  GlobalsLogica(this)}
    /**
     * Names the request most recently sent. Each sender sets it before calling the repository, and
     * success handlers set it back to Nenhuma. autenticarUsuario queues its current value, which
     * is then replayed after login.
     */
    private var ultimaRequisicao: UltimaRequisicao = UltimaRequisicao.Nenhuma
    /** The requests waiting for the login under way; empty while no login is under way. */
    private val requisicoesPendentes = mutableListOf<UltimaRequisicao>()
    /**
     * Order matters here: the extra and the repository must exist before configurarLayout, because
     * that call chain already sends the notification and command list requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(binding.root)
            this.window.statusBarColor = corPrimaria
            // Only reads the extra when the intent has extras. The next line needs it to be set.
            intent?.extras?.let {
                classeRastreamentoLogica =
                    intent.getSerializableExtra("classeRastreamentoLogica") as ClasseRastreamentoLogica
            }
            veiculoLogica = classeRastreamentoLogica.veiculoLogicaSelecionado
            // Passes the configuration's link to the repository, or null when there is no
            // configuration.
            repositorio = RepositorioLogica(this, classeRastreamentoLogica.classeConfiguracaoLogica?.link)

            configurarLayout()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            // Registers this activity with the bus that delivers the @Retorno handlers below. It
            // is paired with desRegistrar in onPause.
            BusProvider.registrar(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onPause() {
        try {
            super.onPause()
            BusProvider.desRegistrar()
            // A non-empty list is read by autenticarUsuario as a login already under way. Emptying
            // it here makes the next expired-session response send a new login instead of only
            // queuing.
            requisicoesPendentes.clear()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        try {
            // Every back navigation, including the toolbar arrow, hands RESULT_ATUALIZAR_VEICULOS
            // back to the caller before closing.
            setResult(RESULT_ATUALIZAR_VEICULOS)
            finish()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun configurarLayout() {
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.icone_voltar)
            toolbar.setNavigationOnClickListener {
                // Routes the arrow through onBackPressed so it also sets the result code.
                onBackPressed()
            }

            toolbar.setBackgroundColor(corPrimaria)
            findViewById<AppCompatTextView>(R.id.text_title_activity).text =
                this.getString(R.string.titulo_localizacao)

            binding.cardViewRelevo.setOnClickListener {
                // Toggles the panel that holds the three map-type cards. Choosing any of those
                // cards also hides it.
                binding.layoutRelevoLogica.visibility =
                    if (binding.layoutRelevoLogica.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            // The refresh card asks for the vehicle's current position. It becomes unclickable
            // while the icon spins, so a second request can't start before the first answers.
            binding.includeLayoutLocalizacao.cardViewIconeRefresh.setOnClickListener { consultarUltimaPosicaoVeiculo() }
            binding.cardMapaPadrao.setOnClickListener { abrirMapaPadrao() }
            binding.cardMapa3d.setOnClickListener { abrirMapa3d() }
            binding.cardMapaGps.setOnClickListener { abrirMapaGps() }
            // mutate() gives this view its own drawable state, so the tint doesn't spread to other
            // users of the same drawable resource.
            binding.imagemMapaPower.drawable.mutate().setTint(corPrimaria)
            binding.cardMapa3d.setCardBackgroundColor(corPrimaria)
            binding.cardMapaGps.setCardBackgroundColor(corPrimaria)
            binding.cardMapaPadrao.setCardBackgroundColor(corPrimaria)
            binding.cardViewRelevo.setCardBackgroundColor(corPrimaria)
            // Runs last so the toolbar and cards are ready before the map and list requests start.
            configurarMapa()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun abrirMapa3d() {
        // Each of these three handlers changes the map type only once the map is ready, and closes
        // the map-type panel in every case.
        googleMapa?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        binding.layoutRelevoLogica.visibility = View.GONE
    }

    private fun abrirMapaPadrao() {
        googleMapa?.mapType = GoogleMap.MAP_TYPE_NORMAL
        binding.layoutRelevoLogica.visibility = View.GONE
    }

    private fun abrirMapaGps() {
        googleMapa?.mapType = GoogleMap.MAP_TYPE_TERRAIN
        binding.layoutRelevoLogica.visibility = View.GONE
    }

    private fun configurarMapa() {
        try {
            (supportFragmentManager.findFragmentById(R.id.fragmentMapa) as SupportMapFragment?)?.getMapAsync(
                this
            )
            // Runs whether or not the map fragment was found, so the lists load without a map.
            configurarCardLocalizacaoComandos()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun configurarCardLocalizacaoComandos() {
        try {
            val bottomSheetBinding = binding.includeLayoutLocalizacao
            val bottomBehavior = BottomSheetBehavior.from(bottomSheetBinding.bottomSheet)

            // Watches the sheet's state so the sheet can always be pulled back up.
            bottomBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Impede que o card seja escondido por completo
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            // Both requests go out back to back. Each sets ultimaRequisicao, so afterwards it
            // holds ConsultarListaComandos until a response changes it. The list handlers rewrite
            // it before queuing a login for that reason.
            consultarListaNotificacoes()
            consultarListaComandos()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sends a saved request again through its original method, which reads the current token and
     * records itself in ultimaRequisicao again. Nenhuma only prints an empty line.
     */
    private fun refazerUltimaRequisicao(ultimaRequisicao: UltimaRequisicao) {
        try {
            when (ultimaRequisicao) {
                is UltimaRequisicao.ConsultarUltimaLocalizacao -> consultarUltimaPosicaoVeiculo()
                is UltimaRequisicao.ConsultarListaComandos -> consultarListaComandos()
                is UltimaRequisicao.ConsultarListaNotificacoes -> consultarListaNotificacoes()
                is UltimaRequisicao.CadastrarComando -> cadastrarComando(ultimaRequisicao.comando)
                is UltimaRequisicao.CadastrarNotificacao -> cadastrarNotificacao(ultimaRequisicao.notificacao)
                is UltimaRequisicao.RemoverNotificacao -> removerNotificacao(ultimaRequisicao.tipoNotificacao)
                is UltimaRequisicao.Nenhuma -> println()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks for the first 50 commands (offset 0). A missing token or vehicle id is sent as an empty
     * string.
     */
    private fun consultarListaComandos() {
        try {
            mostrarProgress(R.id.progressViewPadrao)
            ultimaRequisicao = UltimaRequisicao.ConsultarListaComandos
            repositorio?.consultarListaComandos(
                mapOf(
                    "token" to (classeRastreamentoLogica.token ?: ""),
                    "veiculoId" to (veiculoLogica.id ?: ""),
                    "offset" to "0",
                    "limit" to "50"
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoListaComandos(eventoComando: EventoComando) {
        esconderProgress(R.id.progressViewPadrao)
        try {
            // This handler checks for null only, while the other handlers use isNullOrBlank or
            // isNullOrEmpty. So an empty message here still goes on to read the body.
            if (eventoComando.mensagem == null) {
                // A missing "logado", or any value other than true, is treated as an expired
                // session.
                val logado = eventoComando.retornoComandos["logado"]?.asBoolean

                if (logado == true) {

                    val jsonArray = eventoComando.retornoComandos["lista"]?.asJsonArray

                    if (jsonArray != null && !jsonArray.isEmpty) {
                        // Gson parses the array into ClasseComandoLogica objects. A null parse
                        // result becomes an empty list.
                        listaComandos = Gson().fromJson(
                            jsonArray,
                            Array<ClasseComandoLogica>::class.java
                        )?.toList() ?: emptyList()
                        configurarAdapterComandos()
                        // Only a non-empty list clears the marker. An empty list hides the section
                        // and leaves ultimaRequisicao as it was.
                        ultimaRequisicao = UltimaRequisicao.Nenhuma

                    } else {
                        // With no commands, both the list and its title are hidden. Nothing shows
                        // them again here except a later non-empty response, which only sets the
                        // adapter.
                        binding.includeLayoutLocalizacao.recyclerComandos.visibility = View.GONE
                        binding.includeLayoutLocalizacao.textoComandosLogica.visibility =
                            View.GONE
                    }
                } else {
                   // Automatic login happens only when the stored flag or the configuration allows
                   // it. Otherwise the user must confirm and the activity closes with
                   // RESULT_REFAZER_LOGIN, and the return skips the automatic path.
                   if(!globalsLogica.isLoginAutomatico && !classeRastreamentoLogica.classeConfiguracaoLogica.isLoginAutomatico) {
                       UtilsMobile.mostrarAlertaComBotao(
                           "Sessão expirada",
                           "Faça login novamente para continuar", { _, _ ->
                               setResult(RESULT_REFAZER_LOGIN)
                               finish()
                           }, this
                       )
                       return
                   }

                    // Rewrites the marker because the notification request may have overwritten it
                    // since this request was sent. This way the request queued for replay is the
                    // command list itself.
                    ultimaRequisicao = UltimaRequisicao.ConsultarListaComandos
                    autenticarUsuario()
                }
            } else {
                // A transport or server message is shown as it is, with no retry.
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoComando.mensagem,
                    null,
                    this
                )
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun configurarAdapterComandos() {
        try {
            // Builds a new adapter around the current list each time, with this activity receiving
            // taps through onComandoSelecionado.
            val adapterComandos = AdapterComandosLogica(listaComandos, this)
            binding.includeLayoutLocalizacao.recyclerComandos.adapter = adapterComandos
            adapterComandos.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Asks for the first 50 notifications (offset 0), with the same empty-string defaults as the
     * command request.
     */
    private fun consultarListaNotificacoes() {
        try {
            mostrarProgress(R.id.progressViewPadrao)
            ultimaRequisicao = UltimaRequisicao.ConsultarListaNotificacoes
            repositorio?.consultarListaNotificacoes(
                mapOf(
                    "token" to (classeRastreamentoLogica.token ?: ""),
                    "veiculoId" to (veiculoLogica.id ?: ""),
                    "offset" to "0",
                    "limit" to "50"
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoListaNotificacoes(eventoNotificacoes: EventoNotificacoes) {
        esconderProgress(R.id.progressViewPadrao)
        try {
            if (eventoNotificacoes.mensagem.isNullOrBlank()) {
                val logado = eventoNotificacoes.retornoNotificacoes["logado"]?.asBoolean

                if (logado == true) {
                    val jsonArray = eventoNotificacoes.retornoNotificacoes["lista"]?.asJsonArray

                    if (jsonArray != null && !jsonArray.isEmpty) {
                        // Turns the "lista" array into ClasseNotificacaoLogica objects for the
                        // adapter.
                        listaNotificacoes = Gson().fromJson(
                            jsonArray,
                            Array<ClasseNotificacaoLogica>::class.java
                        ).toList()
                        ultimaRequisicao = UltimaRequisicao.Nenhuma
                        configurarAdapterNotificacoes()
                    } else {
                        // No notifications hides the list and its title.
                        binding.includeLayoutLocalizacao.recyclerNotificacoes.visibility = View.GONE
                        binding.includeLayoutLocalizacao.textoNotificacoesLogica.visibility =
                            View.GONE
                    }
                } else {
                    // Same rule as the command handler: without automatic login, the user is sent
                    // back to log in again.
                    if(!globalsLogica.isLoginAutomatico && !classeRastreamentoLogica.classeConfiguracaoLogica.isLoginAutomatico) {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sessão expirada",
                            "Faça login novamente para continuar", { _, _ ->
                                setResult(RESULT_REFAZER_LOGIN)
                                finish()
                            }, this
                        )
                        return
                    }

                    // Pins the marker to this request before queuing it, since the command request
                    // is sent after this one during start-up and would otherwise be the one
                    // stored.
                    ultimaRequisicao = UltimaRequisicao.ConsultarListaNotificacoes
                    autenticarUsuario()
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoNotificacoes.mensagem,
                    null,
                    this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Called by the notification adapter when an item is tapped.
     */
    override fun notificacaoSelecionada(notificacao: ClasseNotificacaoLogica) {
        exibirModalNotificacoes(notificacao)
    }

    /**
     * Asks the user to confirm before sending the chosen command. Only "Sim" calls
     * cadastrarComando, and "Cancelar" has no action.
     */
    override fun onComandoSelecionado(tipoComando: ClasseComandoLogica) {
        try {

            val modalComandos = ModalAlertaPadrao(this)

            // Picks the dialog text by command type. Any type other than BLOQUEIO and DESBLOQUEIO
            // gets the position-request wording.
            val (titulo, mensagem) = when (tipoComando.tipoComando) {
                TipoComando.BLOQUEIO -> Pair(
                    "Bloqueio",
                    "Deseja confirmar o acionamento do comando de bloqueio?"
                )
                TipoComando.DESBLOQUEIO -> Pair(
                    "Desbloqueio",
                    "Deseja confirmar o acionamento do comando de desbloqueio?"
                )
                else -> Pair(
                    "Requisitar Posição",
                    "Deseja confirmar o acionamento do comando de requisitar posição?"
                )
            }

            modalComandos.mostrarModalAlertaComDoisBotoes(
                titulo,
                mensagem,
                "Sim",
                { cadastrarComando(tipoComando) },
                "Cancelar",
                null,
                true,
                true,
                true
            )

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Builds a fresh modal for one notification. Its title, switch and seek bar depend on the
     * alert type and on whether it is active. The bottom sheet is hidden while the modal is open,
     * and each button path that closes the modal shows the sheet again.
     */
    private fun exibirModalNotificacoes(classeNotificacao: ClasseNotificacaoLogica) {
        try {
            binding.includeLayoutLocalizacao.bottomSheet.visibility = View.GONE
            val dialog =
                BottomSheetDialog(this, R.style.NoDimBottomSheetDialogTheme)
            val bottomLayoutBarcode = ModalGenericoNotificacoesLogicaBinding.inflate(
                layoutInflater, null, false
            )

            bottomLayoutBarcode.botaoRecusarRaioLogica.setTextColor(corPrimaria)
            bottomLayoutBarcode.cardViewBotaoCancelarLogica.setCardBackgroundColor(corPrimaria)
            // The first row matches checked switches. The negated attribute in the second row
            // matches unchecked ones, so the colors below pair up by position.
            val stateList = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            )
            // The thumb uses the primary color when checked and light gray when not. The track is
            // the same medium gray in both states.
            val thumbColors = intArrayOf(corPrimaria, getColor(R.color.cor_cinza_alto))
            val trackColors = intArrayOf(getColor(R.color.cor_cinza_medio),  getColor(R.color.cor_cinza_medio))
            bottomLayoutBarcode.switchCardComando.thumbTintList = ColorStateList(stateList, thumbColors)
            bottomLayoutBarcode.switchCardComando.trackTintList = ColorStateList(stateList, trackColors)
            // The switch starts checked only for an active alert. For active alerts each branch
            // below hides the switch anyway.
            bottomLayoutBarcode.switchCardComando.isChecked = classeNotificacao.ativo == true
            bottomLayoutBarcode.seekBarCardComandoLogica.progressTintList =
                ColorStateList.valueOf(corPrimaria)
            bottomLayoutBarcode.seekBarCardComandoLogica.thumbTintList =
                ColorStateList.valueOf(corPrimaria)

            // The confirm button starts with a white background and dark text. The branches below
            // then restyle it.
            bottomLayoutBarcode.botaoConfirmarRaioLogica.background.mutate()
                .setTint(getColor(R.color.cor_branca))
            bottomLayoutBarcode.botaoConfirmarRaioLogica.setTextColor(getColor(R.color.cor_escuro_alto))
            bottomLayoutBarcode.botaoConfirmarRaioLogica.isSelected = false


            // For inactive alerts the switch acts as a confirmation toggle, swapping the confirm
            // button between the botaoPrimarioPadrao and botaoPadraoDesativado styles.
            bottomLayoutBarcode.switchCardComando.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPrimarioPadrao()
                } else {
                    bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPadraoDesativado()
                }
            }

            // An active alert can only be turned off, so its button reads "Desativar". Any other
            // state, including a null ativo, reads "Confirmar".
            bottomLayoutBarcode.botaoConfirmarRaioLogica.text =
                if (classeNotificacao.ativo == true) "Desativar" else "Confirmar"

            // Types outside RAIO, IGNICAO and VELOCIDADE keep the default layout from the inflated
            // modal.
            when (classeNotificacao.tipoNotificao) {
                TipoNotificacao.RAIO -> {
                    // An active fence shows only a deactivate text with the vehicle's plate. The
                    // switch and seek bar are hidden, and the button is styled as the primary
                    // action.
                    if (classeNotificacao.ativo == true) {
                        bottomLayoutBarcode.textViewTituloModalLogica.text =
                            getString(R.string.texto_modal_generico_desativar)
                        bottomLayoutBarcode.textViewSwitchCardComando.text =
                            String.format(
                                getString(R.string.texto_switch_comando_modal_localizacao_desativar_cerca),
                                veiculoLogica.placa
                            )
                        bottomLayoutBarcode.textoAuxiliarSeekbar.visibility = View.GONE
                        bottomLayoutBarcode.switchCardComando.visibility = View.GONE
                        bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.GONE
                        bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPrimarioPadrao()
                    } else {
                        // Starts the title at 1 km to match the value reset a few lines below.
                        bottomLayoutBarcode.textViewTituloModalLogica.text = String.format(
                            "%s %sKm",
                            getString(R.string.texto_modal_localizacao_raio),
                            1
                        )
                        bottomLayoutBarcode.textViewSwitchCardComando.text =
                            getString(R.string.texto_switch_comando_modal_localizacao_ativar_cerca)
                        bottomLayoutBarcode.textoAuxiliarSeekbar.text =
                            getString(R.string.texto_auxiliar_seekbar_cerca)
                        bottomLayoutBarcode.textoAuxiliarSeekbar.visibility = View.VISIBLE
                        bottomLayoutBarcode.switchCardComando.visibility = View.VISIBLE
                        bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.VISIBLE

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            bottomLayoutBarcode.seekBarCardComandoLogica.min = 1
                        }else {
                            bottomLayoutBarcode.seekBarCardComandoLogica.setOnSeekBarChangeListener(
                                object : SeekBar.OnSeekBarChangeListener {
                                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                        // Sem setMin antes do Android O, o mínimo é garantido manualmente
                                        if (progress < 1) {
                                            seekBar?.progress = 1
                                        }
                                    }

                                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                    }

                                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                    }
                                })
                        }

                        // The radius range is 1 to 1000 km, and the end labels are set to match.
                        bottomLayoutBarcode.seekBarCardComandoLogica.max = 1000
                        bottomLayoutBarcode.textoSeekBarValorMinimo.text = "1"
                        bottomLayoutBarcode.textoSeekBarValorMaximo.text = "1000"
                        // Resets the value so a radius picked in an earlier modal isn't sent with
                        // this one.
                        valorSeekbarSelecionadoRaio = 1
                        // The confirm button looks disabled until the user checks the switch.
                        bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPadraoDesativado()
                    }
                }

                // Ignition alerts never use the seek bar. Only the texts and switch visibility
                // differ between the active and inactive cases.
                TipoNotificacao.IGNICAO -> {
                    bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.GONE
                    if (classeNotificacao.ativo == true) {
                        bottomLayoutBarcode.textViewTituloModalLogica.text =
                            getString(R.string.texto_modal_generico_desativar)
                        bottomLayoutBarcode.textViewSwitchCardComando.text =
                            String.format(
                                getString(R.string.texto_switch_comando_modal_localizacao_desativar_ignicao),
                                veiculoLogica.placa
                            )
                        bottomLayoutBarcode.textoAuxiliarSeekbar.visibility = View.GONE
                        bottomLayoutBarcode.switchCardComando.visibility = View.GONE
                        bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.GONE
                        bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPrimarioPadrao()

                    } else {
                        bottomLayoutBarcode.textViewTituloModalLogica.text =
                            getString(R.string.texto_modal_localizacao_ignicao)
                        bottomLayoutBarcode.textViewSwitchCardComando.text =
                            getString(R.string.texto_switch_comando_modal_localizacao_ativar_ignicao)
                        bottomLayoutBarcode.switchCardComando.visibility = View.VISIBLE
                        bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.GONE
                        bottomLayoutBarcode.textoAuxiliarSeekbar.visibility = View.GONE
                        bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPadraoDesativado()

                    }
                }

                // Speed alerts mirror the radius flow, but with a 0 to 220 range and a default of
                // 80.
                TipoNotificacao.VELOCIDADE -> {
                    if (classeNotificacao.ativo == true) {
                        bottomLayoutBarcode.textViewTituloModalLogica.text =
                            getString(R.string.texto_modal_generico_desativar)
                        bottomLayoutBarcode.textViewSwitchCardComando.text =
                            String.format(
                                getString(R.string.texto_switch_comando_modal_localizacao_desativar_velocidade),
                                veiculoLogica.placa
                            )
                        bottomLayoutBarcode.textoAuxiliarSeekbar.visibility = View.GONE
                        bottomLayoutBarcode.switchCardComando.visibility = View.GONE
                        bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.GONE
                        bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPrimarioPadrao()

                    } else {
                        bottomLayoutBarcode.textViewTituloModalLogica.text =
                            getString(R.string.texto_modal_localizacao_velocidade)
                        bottomLayoutBarcode.textViewSwitchCardComando.text =
                            getString(R.string.texto_switch_comando_modal_localizacao_ativar_velocidade)
                        bottomLayoutBarcode.textoAuxiliarSeekbar.text =
                            getString(R.string.texto_auxiliar_seekbar_velocidade)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            bottomLayoutBarcode.seekBarCardComandoLogica.min = 0
                        }else {
                            bottomLayoutBarcode.seekBarCardComandoLogica.setOnSeekBarChangeListener(
                                object : SeekBar.OnSeekBarChangeListener {
                                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                        // Sem setMin antes do Android O, o mínimo é garantido manualmente
                                        if (progress < 0) {
                                            seekBar?.progress = 0
                                        }
                                    }

                                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                                    }

                                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                    }
                                })
                        }

                        // The bar, the stored value and the title are all set to 80 together, so
                        // they agree before the user moves the bar.
                        bottomLayoutBarcode.seekBarCardComandoLogica.progress = 80
                        valorSeekbarSelecionadoVelocidade = 80
                        bottomLayoutBarcode.textViewTituloModalLogica.text = String.format(
                            Locale.getDefault(),
                            "Limite de Velocidade: %dKm", 80
                        )
                        // Sets the speed range to 0 to 220, and labels the ends to match.
                        bottomLayoutBarcode.seekBarCardComandoLogica.max = 220
                        bottomLayoutBarcode.textoSeekBarValorMinimo.text = "0"
                        bottomLayoutBarcode.textoSeekBarValorMaximo.text = "220"
                        bottomLayoutBarcode.textoAuxiliarSeekbar.visibility = View.VISIBLE
                        bottomLayoutBarcode.switchCardComando.visibility = View.VISIBLE
                        bottomLayoutBarcode.linearSeekBarCardLogica.visibility = View.VISIBLE
                        bottomLayoutBarcode.botaoConfirmarRaioLogica.botaoPadraoDesativado()

                    }
                }

                else -> {
                }
            }


            // One listener serves every type. Radius moves redraw the fence preview, speed moves
            // update the title, and other types ignore the bar.
            bottomLayoutBarcode.seekBarCardComandoLogica.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // For example, progress 5 sets the title to "... 5Km" and draws a circle
                        // of 5 * 1000.0 = 5000 meters around the vehicle. The camera then zooms so
                        // that circle fits.
                        if (classeNotificacao.tipoNotificao == TipoNotificacao.RAIO) {
                            valorSeekbarSelecionadoRaio = progress
                            bottomLayoutBarcode.textViewTituloModalLogica.text = String.format(
                                "%s %sKm",
                                getString(R.string.texto_modal_localizacao_raio),
                                progress
                            )
                            // Desenha a cerca no mapa com o raio escolhido (em km)
                            googleMapa?.let { googleMap ->
                                veiculoLogica.ultimaPosicao?.let { ultimaPosicao ->
                                    val latlongVeiculo = LatLng(
                                        ultimaPosicao.latitude,
                                        ultimaPosicao.longitude
                                    )
                                    // Clearing removes the vehicle marker and the previous preview
                                    // circle, leaving only the current circle. Cancel restores the
                                    // marker through montarInformacoesMapa.
                                    googleMap.clear()
                                    val circulo = googleMap.addCircle(
                                        CircleOptions()
                                            .center(latlongVeiculo)
                                            .radius(progress * 1000.0)
                                            .strokeColor(corPrimaria)
                                    )
                                    // Zoom for a 5000 m circle: (5000 + 2500) / 500 = 15, log2(15)
                                    // ≈ 3.91, and 16 - 3.91 = 12.09, which truncates to zoom 12.
                                    googleMap.animateCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            latlongVeiculo,
                                            obterZoomMapaAtravesDoTamanhoDoCirculo(circulo).toFloat()
                                        )
                                    )
                                }
                            }
                        } else if (classeNotificacao.tipoNotificao == TipoNotificacao.VELOCIDADE) {
                            // Stores the speed that cadastrarNotificacao will send, and echoes it
                            // in the title.
                            valorSeekbarSelecionadoVelocidade = progress
                            bottomLayoutBarcode.textViewTituloModalLogica.text = String.format(
                                Locale.getDefault(),
                                "Limite de Velocidade: %dKm", progress
                            )
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    }
                }
            )
            // An inactive alert is registered only when the switch is checked. An active alert is
            // removed. In any other case, such as unchecked or a null ativo, the click does
            // nothing and the modal stays open.
            bottomLayoutBarcode.botaoConfirmarRaioLogica.setOnClickListener {
                try {
                    if (classeNotificacao.ativo == false && bottomLayoutBarcode.switchCardComando.isChecked) {
                        cadastrarNotificacao(classeNotificacao)
                        dialog.dismiss()
                        binding.includeLayoutLocalizacao.bottomSheet.visibility = View.VISIBLE

                    } else if (classeNotificacao.ativo == true) {
                        // Removal is keyed by the alert's tipo as a string. The same string is
                        // what a replay after login resends.
                        removerNotificacao(classeNotificacao.tipo.toString())
                        dialog.dismiss()
                        binding.includeLayoutLocalizacao.bottomSheet.visibility = View.VISIBLE

                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // After a radius preview the map shows only the circle, so cancelling redraws the
            // vehicle marker and recenters the camera.
            bottomLayoutBarcode.botaoRecusarRaioLogica.setOnClickListener {
                if (classeNotificacao.tipoNotificao == TipoNotificacao.RAIO) {
                    montarInformacoesMapa()
                }
                dialog.dismiss()
                binding.includeLayoutLocalizacao.bottomSheet.visibility = View.VISIBLE

            }
            // Back presses and outside taps can't close the modal. Only the two buttons do, and
            // only through them does the bottom sheet come back.
            dialog.setCancelable(false)
            dialog.setContentView(bottomLayoutBarcode.root)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Computes the zoom as 16 - log2(1.5 * radius / 500) and truncates it toward zero. A 1000 m
     * radius gives 1500 / 500 = 3, so 16 - 1.58 = 14.4, which becomes 14. A 1000 km radius gives
     * 16 - log2(3000) ≈ 4.45, which becomes 4. A null circle gives 11, and 0 is returned only
     * after an exception.
     */
    fun obterZoomMapaAtravesDoTamanhoDoCirculo(circle: Circle?): Int{
        try {
            return if (circle != null) (16 - ln((circle.radius + (circle.radius / 2)) / 500) / ln(2.0)).toInt() else 11
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return 0
    }

    /**
     * Same pattern as configurarAdapterComandos: a fresh adapter around the current list, with
     * this activity listening for taps.
     */
    private fun configurarAdapterNotificacoes() {
        try {
            val adapterNotificacoes = AdapterNotificacoesLogica(listaNotificacoes, this)
            binding.includeLayoutLocalizacao.recyclerNotificacoes.adapter = adapterNotificacoes
            adapterNotificacoes.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Uses the spinning refresh icon instead of the progress view as the busy indicator. It
     * requests the vehicle list filtered by this vehicle's id.
     */
    private fun consultarUltimaPosicaoVeiculo() {
        try {
            animarIconeRecarregarEndereco()
            ultimaRequisicao = UltimaRequisicao.ConsultarUltimaLocalizacao
            repositorio?.consultarListaVeiculosLogica(
                mapOf(
                    "token" to (classeRastreamentoLogica.token ?: ""),
                    "veiculoId" to (veiculoLogica.id ?: "")
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoUltimaPosicaoVeiculo(eventoVeiculos: EventoVeiculos) {
        pararAnimacaoIconeRecarregarEndereco()

        try {
            if (eventoVeiculos.mensagem.isNullOrBlank()) {
                val logado = eventoVeiculos.retornoVeiculos["logado"]?.asBoolean

                if (logado == true) {

                    val jsonArray = eventoVeiculos.retornoVeiculos["lista"]?.asJsonArray

                    if (jsonArray != null && !jsonArray.isEmpty) {

                        // Only the first returned vehicle is used, and it replaces veiculoLogica
                        // entirely, including its ultimaPosicao.
                        veiculoLogica = gson.fromJson(
                            jsonArray.firstOrNull(),
                            ClasseVeiculoLogica::class.java
                        )

                        ultimaRequisicao = UltimaRequisicao.Nenhuma

                        // Updates both the bottom sheet texts and the map from the new data.
                        configurarUltimaPosicao()

                        UtilsMobile.mostrarAlertaTemporario(
                            0, "Posição atualizada!", this
                        )

                    } else {
                        // An empty or missing list keeps the old vehicle data and only shows an
                        // alert.
                        UtilsMobile.mostrarAlertaComBotao(
                            "Oops..",
                            "Não foi possível obter os dados de rastreamento deste veículo.",
                            { _, _ -> }, this)

                    }

                } else {
                    if(!globalsLogica.isLoginAutomatico && !classeRastreamentoLogica.classeConfiguracaoLogica.isLoginAutomatico) {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sessão expirada",
                            "Faça login novamente para continuar", { _, _ ->
                                setResult(RESULT_REFAZER_LOGIN)
                                finish()
                            }, this
                        )
                        return
                    }

                    // Queues the current marker and starts or joins the automatic login.
                    autenticarUsuario()
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoVeiculos.mensagem,
                    null,
                    this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any failure while parsing or drawing ends in the same "could not get tracking data"
            // alert.
            UtilsMobile.mostrarAlertaComBotao(
                "Oops..",
                "Não foi possível obter os dados de rastreamento deste veículo.",
                { _, _ -> }, this)

        }
    }

    /**
     * Fills the bottom sheet from the last position. Without a position no text changes, but the
     * map is still redrawn.
     */
    private fun configurarUltimaPosicao() {
        try {
            veiculoLogica.ultimaPosicao?.let { ultimaPosicao ->

                binding.includeLayoutLocalizacao.textoEnderecoLocalizacaoLogica.text =
                    ultimaPosicao.enderecoFormatado
                binding.includeLayoutLocalizacao.placaVeiculo.text = veiculoLogica.placa
                binding.includeLayoutLocalizacao.textoDataHoraUltimaLocalizacao.text =
                    ultimaPosicao.equipamentoDataEnvio
                binding.includeLayoutLocalizacao.textoValorPrecisao.text = ultimaPosicao.precisao
                binding.includeLayoutLocalizacao.textoValorVelocidade.text =
                    ultimaPosicao.velocidadeFormatada
                binding.includeLayoutLocalizacao.textoValorBateria.text =
                    ultimaPosicao.bateriaFormatada
                binding.includeLayoutLocalizacao.imageViewRecarregar.drawable.mutate()
                    .setTint(corPrimaria)
                binding.includeLayoutLocalizacao.cardViewUltimaPosicacao.setCardBackgroundColor(
                    corPrimaria
                )
                binding.includeLayoutLocalizacao.imageViewPrecisao.drawable.mutate()
                    .setTint(corPrimaria)
                binding.includeLayoutLocalizacao.imageViewVelocidade.drawable.mutate()
                    .setTint(corPrimaria)
                binding.includeLayoutLocalizacao.imageViewBateria.drawable.mutate()
                    .setTint(corPrimaria)
                binding.includeLayoutLocalizacao.textoStatusIgnicao.text =
                    ultimaPosicao.ignicao
                // With both make and model present the text reads "A - B". If either is missing,
                // the two are joined by a space with empty strings for the nulls, so make "A"
                // alone gives "A " with a trailing space.
                binding.includeLayoutLocalizacao.textoMarcaModelo.text =
                    if (!veiculoLogica.marca.isNullOrBlank() && !veiculoLogica.modelo.isNullOrBlank())
                        String.format("%s - %s", veiculoLogica.marca, veiculoLogica.modelo)
                    else
                        String.format("%s %s", veiculoLogica.marca ?: "", veiculoLogica.modelo ?: "")

                // The ignition card color comes from the color resource carried by statusIgnicao.
                binding.includeLayoutLocalizacao.cardStatusIgnicao.setCardBackgroundColor(
                    getColor(ultimaPosicao.statusIgnicao.cor)
                )
            }

            // Called even without a position. montarInformacoesMapa then only clears the map.
            montarInformacoesMapa()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Clears the map and, when a position exists, centers on it at zoom 17 and adds one marker.
     * The marker carries the position's pin icon, direction and speed.
     */
    private fun montarInformacoesMapa() {
        try {
            googleMapa?.let { googleMap ->

                googleMap.clear()
                veiculoLogica.ultimaPosicao?.let { ultimaPosicao ->
                    val latlongVeiculo = LatLng(
                        ultimaPosicao.latitude,
                        ultimaPosicao.longitude
                    )

                    val cameraPosicao = CameraUpdateFactory.newLatLngZoom(
                        latlongVeiculo, 17f
                    )
                    googleMap.animateCamera(cameraPosicao)
                    googleMap.moveCamera(cameraPosicao)

                    googleMap.addMarker(
                        MarkerOptions()
                            .position(latlongVeiculo)
                            .icon(ultimaPosicao.iconePin)
                            .snippet("Sentido: ${ultimaPosicao.direcao}")
                            .title("Velocidade: ${ultimaPosicao.velocidade}")
                    )
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Sends the new alert with the vehicle's coordinates. A null position turns into the text
     * "null" through the string templates.
     */
    private fun cadastrarNotificacao(notificacao: ClasseNotificacaoLogica) {
        try {
            ultimaRequisicao = UltimaRequisicao.CadastrarNotificacao(notificacao)
            repositorio?.cadastrarTelemetria(
                mapOf(
                    "token" to (classeRastreamentoLogica.token ?: ""),
                    "veiculoId" to (veiculoLogica.id ?: ""),
                    "tipo" to notificacao.tipo.toString(),
                    "longitude" to "${veiculoLogica.ultimaPosicao?.longitude}",
                    "latitude" to "${veiculoLogica.ultimaPosicao?.latitude}",
                    if (notificacao.tipoNotificao == TipoNotificacao.RAIO) {
                        "raio" to valorSeekbarSelecionadoRaio.toString()
                    } else {
                        "velocidade" to valorSeekbarSelecionadoVelocidade.toString()
                    }
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoCadastrarNotificacao(eventoAdicionarTelemetria: EventoAdicionarTelemetria) {
        esconderProgress(R.id.progressViewPadrao)
        try {
            if (eventoAdicionarTelemetria.mensagem.isNullOrBlank()) {

                val sucesso = eventoAdicionarTelemetria.retornoTelemetria["sucesso"]?.asBoolean
                val mensagem = eventoAdicionarTelemetria.retornoTelemetria["mensagem"]?.asString

                if (sucesso == true) {
                    ModalAlertaPadrao(this).mostrarModalAlertaComUmBotao(
                        "Sucesso",
                        mensagem ?: "Alerta adicionado com sucesso.",
                        "OK", { consultarListaNotificacoes() },
                        false
                    )
                    ultimaRequisicao = UltimaRequisicao.Nenhuma

                } else {
                    // On failure the server's message, possibly null, is shown in an alert.
                    UtilsMobile.mostrarAlertaComBotao(
                        "Oops...",
                        mensagem,
                        null, this
                    )
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoAdicionarTelemetria.mensagem,
                    null,
                    this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }

    }

    /**
     * Removes the alert of the given type for this vehicle, showing the progress view until
     * retornoRemoverNotificacao hides it.
     */
    private fun removerNotificacao(tipoNotificacao: String) {
        try {
            mostrarProgress(R.id.progressViewPadrao)

            ultimaRequisicao = UltimaRequisicao.RemoverNotificacao(tipoNotificacao)
            repositorio?.removerTelemetria(
                mapOf(
                    "token" to (classeRastreamentoLogica.token ?: ""),
                    "veiculoId" to (veiculoLogica.id ?: ""),
                    "tipo" to tipoNotificacao
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoRemoverNotificacao(eventoRemoverTelemetria: EventoRemoverTelemetria) {
        esconderProgress(R.id.progressViewPadrao)

        try {
            if (eventoRemoverTelemetria.mensagem.isNullOrBlank()) {
                val sucesso =
                    eventoRemoverTelemetria.retornoRemoverTelemetria["sucesso"]?.asBoolean
                val mensagem =
                    eventoRemoverTelemetria.retornoRemoverTelemetria["mensagem"]?.asString

                if (sucesso == true) {
                    ModalAlertaPadrao(this).mostrarModalAlertaComUmBotao(
                        "Sucesso",
                        mensagem ?: "Alerta removido com sucesso.",
                        "OK", { consultarListaNotificacoes() },
                        false
                    )
                    ultimaRequisicao = UltimaRequisicao.Nenhuma

                } else {
                    Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show()
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoRemoverTelemetria.mensagem,
                    null,
                    this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }
    }

    /**
     * Sends the chosen command, identified by its model id and command id, for this vehicle.
     */
    private fun cadastrarComando(comando: ClasseComandoLogica) {
        try {
            mostrarProgress(R.id.progressViewPadrao)

            ultimaRequisicao = UltimaRequisicao.CadastrarComando(comando)
            repositorio?.executarComando(
                mapOf(
                    "token" to (classeRastreamentoLogica.token ?: ""),
                    "veiculoId" to (veiculoLogica.id ?: ""),
                    "modeloId" to (comando.modeloId.toString()),
                    "comandoId" to (comando.id.toString())
                )
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoCadastrarComando(eventoAdicionarComando: EventoAdicionarComando) {
        esconderProgress(R.id.progressViewPadrao)
        try {
            if (eventoAdicionarComando.mensagem.isNullOrEmpty()) {
                val erro = eventoAdicionarComando.retornoComando["erro"]?.asBoolean
                val mensagem = eventoAdicionarComando.retornoComando["mensagem"]?.asString
                val logado = eventoAdicionarComando.retornoComando["logado"]?.asBoolean

                if (logado == true) {
                    if (erro == false) {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sucesso",
                            mensagem,
                            { _, _ -> consultarListaComandos() },
                            this
                        )
                        ultimaRequisicao = UltimaRequisicao.Nenhuma

                    } else {
                        Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Same expired-session rule as the list handlers.
                    if(!globalsLogica.isLoginAutomatico && !classeRastreamentoLogica.classeConfiguracaoLogica.isLoginAutomatico) {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sessão expirada",
                            "Faça login novamente para continuar", { _, _ ->
                                setResult(RESULT_REFAZER_LOGIN)
                                finish()
                            }, this
                        )
                        return
                    }

                    autenticarUsuario()
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoAdicionarComando.mensagem,
                    null,
                    this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Stores the map, then draws the current position. Until this runs, every map step skips
     * drawing.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            googleMapa = googleMap
            configurarUltimaPosicao()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Rotates the refresh icon to 360 degrees once per second with linear timing, repeating
     * forever until cancelled. It also blocks the refresh card so taps can't pile up requests.
     */
    private fun animarIconeRecarregarEndereco() {
        try {
            animator = ObjectAnimator.ofFloat(
                binding.includeLayoutLocalizacao.imageViewRecarregar,
                "rotation",
                360f
            )
            animator?.let {
                it.duration = 1000
                it.interpolator = LinearInterpolator()
                it.repeatCount = ObjectAnimator.INFINITE
                it.start()
            }

            val animatorSet = AnimatorSet()
            animatorSet.play(animator)
            binding.includeLayoutLocalizacao.cardViewIconeRefresh.isClickable = false
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Cancels the spin, resets the icon's rotation to 0 and makes the card clickable again. Does
     * nothing if no animation was ever created.
     */
    private fun pararAnimacaoIconeRecarregarEndereco() {
        try {
            if (animator != null) {
                animator!!.cancel()
                binding.includeLayoutLocalizacao.imageViewRecarregar.rotation = 0f
                binding.includeLayoutLocalizacao.cardViewIconeRefresh.isClickable = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Queues the current request and logs in only if no login is already pending. For example, if
     * both list responses come back unauthenticated, the first call queues the notification list
     * and sends the login. The second finds the list non-empty, queues the command list and
     * returns.
     */
    private fun autenticarUsuario() {
        try {
            val autenticacaoEmAndamento = requisicoesPendentes.isNotEmpty()
            // `!in` compares with equals, so a request already waiting isn't queued twice.
            if (ultimaRequisicao !in requisicoesPendentes) requisicoesPendentes.add(ultimaRequisicao)
            if (autenticacaoEmAndamento) return
            mostrarProgress(R.id.progressViewPadrao)

            val bodyLogin = HashMap<String, String>()
            bodyLogin["usuario"] = globalsLogica.consultarLoginLogica()
            bodyLogin["senha"] = globalsLogica.consultarSenhaLogica()
            // The integration token comes from the configuration, and the user and password from
            // GlobalsLogica.
            bodyLogin["tokenIntegracao"] = classeRastreamentoLogica.classeConfiguracaoLogica.token

            repositorio?.autenticarUsuarioLogica(bodyLogin)

        } catch (ex: Exception) {
            // On failure the queue is dropped, so the next expired response can try a new login
            // instead of waiting on one that was never sent.
            requisicoesPendentes.clear()
            esconderProgress(R.id.progressViewPadrao)
            ex.printStackTrace()
        }
    }

    @Retorno
    fun retornoAutenticacao(autenticacao: EventoAutenticacaoLogica) {
        esconderProgress(R.id.progressViewPadrao)
        val pendentes = requisicoesPendentes.toList()
        requisicoesPendentes.clear()
        try {
            if (autenticacao.mensagem == null) {
                if (autenticacao.retornoLogin["logado"]?.asBoolean == true) {
                    // A missing token becomes an empty string, which is handled as a failed login
                    // below.
                    val token = autenticacao.retornoLogin["token"]?.asString ?: ""
                    if (token.isNotBlank()) {
                        classeRastreamentoLogica.token = token
                        // Replays every request stored as pending while login ran, now sending
                        // the new token. A pending Nenhuma resends nothing.
                        pendentes.forEach { refazerUltimaRequisicao(it) }
                    } else {
                        UtilsMobile.mostrarAlertaTemporario(
                            0,
                            "Não foi possível realizar login, tente novamente.", this
                        )
                    }
                } else {
                    // A login the server rejects shows the server's own "mensagem" as a temporary
                    // alert.
                    UtilsMobile.mostrarAlertaTemporario(
                        0,
                        autenticacao.retornoLogin["mensagem"].asString, this
                    )
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(
                    0,
                    autenticacao.mensagem, this
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception while reading the login response ends in a generic "could not log in"
            // alert, and no queued request is resent.
            UtilsMobile.mostrarAlertaComBotao(
                "Oops..", "Não foi possível realizar login, tente novamente",
                null,
                this
            )
        }
    }
}
