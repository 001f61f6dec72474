/*
 * Shows tracked vehicles as markers on a Google map inside a fragment. A detail panel for the
 * tapped vehicle lists its commands and notifications, and modals send a command or turn a
 * notification on or off. Once the map is ready, configurarLayout collects the host's vehicle list
 * and redraws the markers on every emission; a marker tap selects a vehicle, fills the panel and
 * queries its commands and notifications. Each request goes through the host's repository, and its
 * reply comes back as an event to one of the @Retorno methods. Each request first records itself
 * in ultimaRequisicao, so after a logged-out reply with automatic login on, autenticarUsuario logs
 * in again and retornoAutenticacao replays that recorded request with the new token.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.util.BusProvider
import br.com.norvolin.genericos.util.Retorno
import br.com.norvolin.genericos.util.UtilsMobile
import br.com.norvolin.genericos.util.UtilsMobileKotlin
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.adapter.AdapterComandosLogica
import br.com.norvolin.modulorastreamentologica.adapter.AdapterNotificacoesLogica
import br.com.norvolin.modulorastreamentologica.databinding.FragmentoMapaBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseComandoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseNotificacaoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoAdicionarComando
import br.com.norvolin.modulorastreamentologica.eventos.EventoAdicionarTelemetria
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoComando
import br.com.norvolin.modulorastreamentologica.eventos.EventoNotificacoes
import br.com.norvolin.modulorastreamentologica.eventos.EventoRemoverTelemetria
import br.com.norvolin.modulorastreamentologica.eventos.EventoVeiculos
import br.com.norvolin.modulorastreamentologica.utils.TipoComando
import br.com.norvolin.modulorastreamentologica.utils.TipoNotificacao
import br.com.norvolin.modulorastreamentologica.utils.UltimaRequisicao
import br.com.norvolin.modulorastreamentologica.utils.botaoPadraoDesativado
import br.com.norvolin.modulorastreamentologica.utils.botaoPrimarioPadrao

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray

import java.util.Locale

import kotlin.math.ln

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class MapaFragmento : Fragment(), OnMapReadyCallback {

    /**
     * Set in onCreateView; binding reads it with !!, so any view access before onCreateView throws
     * NullPointerException.
     */
    private var _binding: FragmentoMapaBinding? = null
    internal val binding get() = _binding!!
    /**
     * Assigned in onViewCreated and then driven by the lifecycle forwards below, which a MapView
     * needs in order to start, pause and release its map.
     */
    private lateinit var mapView: MapView
    /**
     * Set only in onAttach by casting the host, so the host activity must implement
     * PrincipalLogicaInterface. It supplies the token, primary colour, repository, progress dialog
     * and the vehicle flow used throughout.
     */
    internal lateinit var listenerActivity: PrincipalLogicaInterface
    /**
     * Null until onMapReady; map code reaches it through ?. or let, so calls made before the map
     * is ready do nothing.
     */
    internal var googleMapa: GoogleMap? = null
    /**
     * Kept so that pararAnimacaoIconeRecarregarEndereco can cancel the same animator that
     * animarIconeRecarregarEndereco started.
     */
    private var animator: ObjectAnimator? = null
    /**
     * True only from consultarUltimaPosicaoVeiculo until the next EventoVeiculos reply; while it
     * is false, retornoUltimaPosicaoVeiculo ignores that event.
     */
    private var aguardandoUltimaPosicao = false
    /**
     * Collector of the host's vehicle flow started in configurarLayout; cancelled in onDestroyView
     * so that flow emissions stop redrawing markers once the view is gone.
     */
    private var jobVeiculos: Job? = null
    /**
     * Latest list from the host's flow. Marker taps look a vehicle up here by placa, and a
     * position refresh copies its new position into the matching entry.
     */
    internal var veiculosLogica: List<ClasseVeiculoLogica>? = null

    private var listaNotificacoes: List<ClasseNotificacaoLogica>? = null
    private var listaComandos: List<ClasseComandoLogica>? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    /**
     * Vehicle whose marker was tapped, or the one returned by a position refresh. Its id is the
     * veiculoId sent by each request, and an empty string is sent while it is null.
     */
    internal var veiculoSelecionado: ClasseVeiculoLogica? = null
    /**
     * Radius chosen on the seek bar for a RAIO notification; starts at 1 to match the bar's
     * minimum and is sent as "raio" by cadastrarNotificacao.
     */
    internal var valorSeekbarSelecionadoRaio: Int? = 1
    /**
     * Speed chosen on the seek bar for a VELOCIDADE notification; set back to 80 whenever that
     * modal opens inactive and sent as "velocidade".
     */
    internal var valorSeekbarSelecionadoVelocidade: Int? = 80
    /**
     * Request to replay after automatic re-login. Each request method sets it before calling the
     * repository, and a successful reply sets it back to Nenhuma.
     */
    private var ultimaRequisicao: UltimaRequisicao = UltimaRequisicao.Nenhuma
    private val gson: Gson by lazy { Gson() }
    /**
     * Fixed view of latitude -14.235, longitude -51.9253 at zoom 4, used by the first marker draw
     * after the map loads.
     */
    private val cameraUpdateBrasil: CameraUpdate by lazy {
        CameraUpdateFactory.newLatLngZoom(LatLng(-14.235, -51.9253), 4f)
    }
    /**
     * Recomputed on every read, so it follows whichever vehicle is selected at that moment; with
     * no selection or no position it points at 0.0, 0.0 at zoom 17.
     */
    private val cameraUpdateVeiculoSelecionado: CameraUpdate
        get() {
            val latitude = veiculoSelecionado?.ultimaPosicao?.latitude ?: 0.0
            val longitude = veiculoSelecionado?.ultimaPosicao?.longitude ?: 0.0
            return CameraUpdateFactory.newLatLngZoom(
                LatLng(latitude, longitude),
                17f
            )
        }

    /**
     * Inflates without attaching to the container; the fragment manager adds the returned root
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentoMapaBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Registration and getMapAsync wait until the view exists, because the callbacks they lead to
     * all touch binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Puts this fragment on BusProvider so its @Retorno methods receive the reply events;
        // undone in onDestroyView.
        BusProvider.registrar(this)
        mapView = binding.mapViewNavegacaoMapa
        mapView.onCreate(savedInstanceState)
        // onMapReady arrives later, and only then does configurarLayout wire the buttons and map
        // listeners.
        mapView.getMapAsync(this)
        // The detail panel stays hidden until a marker is tapped.
        binding.includeLayoutLocalizacao.root.visibility = View.GONE
    }

    /**
     * Stops vehicle collection and leaves the bus, so no marker redraw or reply handler runs
     * against a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        jobVeiculos?.cancel()
        BusProvider.desRegistrar()
    }

    override fun onAttach(context: Context) {
        try {
            super.onAttach(context)
            this.listenerActivity = context as PrincipalLogicaInterface
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwarded to the MapView like the other lifecycle calls below, so the map pauses and resumes
     * with the fragment.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Entry point for all map setup; the reference is stored before configurarLayout, which reads
     * googleMapa.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        googleMapa = googleMap
        configurarLayout()
    }

    /**
     * Wires the map-type buttons and tints them with the host's primary colour. It then prepares
     * the detail panel, starts vehicle collection and sets the marker and map click listeners.
     * Everything that needs the map sits inside googleMapa?.let, and an exception ends the
     * remaining setup with only a printed trace.
     */
    private fun configurarLayout() {
        try {
            binding.apply {
                cardViewRelevoMapa.setOnClickListener {
                    abrirModuloVisualizacao()
                }
                cardMapaPadraoMapa.setOnClickListener {
                    abrirMapaPadrao()
                }
                cardMapa3dMapa.setOnClickListener {
                    abrirMapa3d()
                }
                cardMapaGpsMapa.setOnClickListener {
                    abrirMapaGps()
                }

                // mutate() gives the drawable its own state, so tinting it leaves other users of
                // the same resource untouched.
                val corPrimaria = listenerActivity.corPrimariaLogica
                imagemMapaPower.drawable.mutate().setTint(corPrimaria)
                cardMapa3dMapa.setCardBackgroundColor(corPrimaria)
                cardMapaGpsMapa.setCardBackgroundColor(corPrimaria)
                cardMapaPadraoMapa.setCardBackgroundColor(corPrimaria)
                cardViewRelevoMapa.setCardBackgroundColor(corPrimaria)
            }

            // Runs before any vehicle is selected, so marca and modelo are both null here and the
            // brand line starts as a single space.
            configurarLayoutBottomSheetLocalizacao()
            // collectLatest hands each new list to atualizarMarkersMapa without a camera move, so
            // later updates keep the user's current view.
            googleMapa?.let { mapa ->
                jobVeiculos = CoroutineScope(Dispatchers.Main).launch {
                    listenerActivity.veiculosLogica.collectLatest { veiculos ->
                        veiculosLogica = veiculos
                        atualizarMarkersMapa()
                    }
                }
                // The launch above is dispatched later, so this draw runs before the first
                // emission. With veiculosLogica still null it only clears the map and animates to
                // the fixed starting view.
                atualizarMarkersMapa(cameraUpdateBrasil)

                // Marker titles are set to placa in atualizarMarkersMapa, so the title leads back
                // to the tapped vehicle; if two vehicles share a placa, the first one in the list
                // wins. Returning false keeps the map's default tap behaviour of showing the info
                // window.
                mapa.setOnMarkerClickListener { marker ->
                    veiculoSelecionado = veiculosLogica?.find { it.placa == marker.title }
                    // The panel opens at once, and each list section fills in when its own reply
                    // is handled.
                    binding.includeLayoutLocalizacao.root.visibility = View.VISIBLE
                    // Both queries go out back to back and each overwrites ultimaRequisicao, so
                    // until a reply resets it, the recorded request is ConsultarListaComandos.
                    consultarListaNotificacoes()
                    consultarListaComandos()

                    // Launched on the main dispatcher, so filling the panel runs after this click
                    // handler has returned rather than inside it.
                    CoroutineScope(Dispatchers.Main).launch {
                        configurarPosicaoVeiculoSelecionado()
                    }

                    return@setOnMarkerClickListener false
                }

                // A tap on empty map hides the panel but keeps veiculoSelecionado.
                mapa.setOnMapClickListener {
                    binding.includeLayoutLocalizacao.root.visibility = View.GONE
                }
            }

            // Hooks the panel's bottom-sheet behavior; collapsing the sheet hides the panel just
            // as a map tap does.
            configurarCardLocalizacaoComandos()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the brand/model line and the panel's icon tints, and makes the refresh card request a
     * new position for the selected vehicle.
     */
    private fun configurarLayoutBottomSheetLocalizacao() {
        binding.includeLayoutLocalizacao.apply {
            val marca = veiculoSelecionado?.marca
            val modelo = veiculoSelecionado?.modelo
            // Examples: "Fiat" and "Uno" give "Fiat - Uno"; "Fiat" with a null or blank modelo
            // gives "Fiat " with a trailing space; both null give " ".
            textoMarcaModelo.text =
                if (marca?.isNotBlank() == true && modelo?.isNotBlank() == true) {
                    String.format("%s - %s", marca, modelo)
                } else {
                    String.format("%s %s", marca ?: "", modelo ?: "")
                }

            imageViewRecarregar.drawable.mutate()
                .setTint(listenerActivity.corPrimariaLogica)
            imageViewPrecisao.drawable.mutate()
                .setTint(listenerActivity.corPrimariaLogica)
            imageViewVelocidade.drawable.mutate()
                .setTint(listenerActivity.corPrimariaLogica)
            imageViewBateria.drawable.mutate()
                .setTint(listenerActivity.corPrimariaLogica)
            cardViewUltimaPosicacao.setCardBackgroundColor(listenerActivity.corPrimariaLogica)
            // The card is made unclickable while the icon spins, so a second refresh cannot start
            // before the first reply is handled.
            cardViewIconeRefresh.setOnClickListener {
                consultarUltimaPosicaoVeiculo()
            }
        }
    }

    /**
     * Removes everything on the map with clear(), then adds one marker per vehicle that has a
     * position, titled with placa and with the direction in the snippet. Vehicles without
     * ultimaPosicao get no marker. The camera moves only when a CameraUpdate is passed.
     */
    private fun atualizarMarkersMapa(cameraUpdate: CameraUpdate? = null) {
        try {
            googleMapa?.let { mapa ->
                mapa.clear()
                veiculosLogica?.forEach {
                    it.ultimaPosicao?.let { posicao ->
                        mapa.addMarker(
                            MarkerOptions()
                                .position(LatLng(posicao.latitude, posicao.longitude))
                                .icon(posicao.iconePin)
                                .snippet("Sentido: " + posicao.direcao)
                                .title(it.placa)
                        )
                    }
                }
                // Null by default, so flow updates redraw in place. The first draw passes the
                // fixed starting view, and a selected vehicle passes
                // cameraUpdateVeiculoSelecionado.
                cameraUpdate?.let {
                    mapa.animateCamera(it)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Fills the panel from the selected vehicle's last position, then redraws the markers and
     * zooms to that vehicle at 17. It does nothing when no vehicle is selected or that vehicle has
     * no position. Called after a marker tap and after a position refresh.
     */
    internal fun configurarPosicaoVeiculoSelecionado() {
        try {
            veiculoSelecionado?.apply {
                ultimaPosicao?.apply {
                    binding.includeLayoutLocalizacao.apply {
                        textoDataHoraUltimaLocalizacao.text = equipamentoDataEnvio
                        textoEnderecoLocalizacaoLogica.text = enderecoFormatado
                        placaVeiculo.text = veiculoSelecionado?.placa
                        textoMarcaModelo.text =
                            veiculoSelecionado?.let {
                                val marca = it.marca
                                val modelo = it.modelo
                                if (marca?.isNotBlank() == true && modelo?.isNotBlank() == true) {
                                    String.format("%s - %s", marca, modelo)
                                } else {
                                    String.format("%s %s", it.marca ?: "", it.modelo ?: "")
                                }
                            }
                        textoStatusIgnicao.text = veiculoSelecionado?.ultimaPosicao?.ignicao
                        textoValorVelocidade.text = veiculoSelecionado?.ultimaPosicao?.velocidadeFormatada
                        textoValorBateria.text = veiculoSelecionado?.ultimaPosicao?.bateriaFormatada
                        textoValorPrecisao.text = veiculoSelecionado?.ultimaPosicao?.precisao
                        textoStatusIgnicao.text = veiculoSelecionado?.ultimaPosicao?.ignicao
                        // cor is passed to ContextCompat.getColor as a colour resource id;
                        // requireContext throws when the fragment is detached, and the catch below
                        // absorbs that.
                        cardStatusIgnicao.setCardBackgroundColor(
                            ContextCompat.getColor(requireContext(), statusIgnicao.cor)
                        )
                    }
                    // Redrawing all markers lets a refreshed position show on the map before the
                    // camera animates to the selection.
                    atualizarMarkersMapa(cameraUpdateVeiculoSelecionado)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the panel of map-type choices; each choice below sets a type and closes that panel.
     */
    private fun abrirModuloVisualizacao() {
        if (binding.layoutRelevoLogicaMapa.visibility == View.VISIBLE) {
            binding.layoutRelevoLogicaMapa.visibility = View.GONE
        } else {
            binding.layoutRelevoLogicaMapa.visibility = View.VISIBLE
        }
    }

    /**
     * The card named 3d selects satellite imagery, the GPS card the terrain type and the default
     * card the normal type.
     */
    private fun abrirMapa3d() {
        googleMapa?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        binding.layoutRelevoLogicaMapa.visibility = View.GONE
    }

    private fun abrirMapaPadrao() {
        googleMapa?.mapType = GoogleMap.MAP_TYPE_NORMAL
        binding.layoutRelevoLogicaMapa.visibility = View.GONE
    }

    private fun abrirMapaGps() {
        googleMapa?.mapType = GoogleMap.MAP_TYPE_TERRAIN
        binding.layoutRelevoLogicaMapa.visibility = View.GONE
    }

    /**
     * The panel starts hidden. The behavior is kept in bottomSheetBehavior, and on reaching
     * STATE_COLLAPSED the callback hides the panel root again until the next marker tap.
     */
    private fun configurarCardLocalizacaoComandos() {
        try {
            val bottomSheet = binding.includeLayoutLocalizacao.root
            bottomSheet.visibility = View.GONE
            val sheetBehavior: BottomSheetBehavior<ConstraintLayout> =
                BottomSheetBehavior.from(binding.includeLayoutLocalizacao.bottomSheet)
            bottomSheetBehavior = sheetBehavior
            sheetBehavior?.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        binding.includeLayoutLocalizacao.root.visibility = View.GONE
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // The sheet follows the finger; on release the behavior itself settles it
                    // expanded or collapsed, never in between.
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called after a new token arrives. It replays the request recorded in ultimaRequisicao,
     * passing back the command, notification or notification type that the recorded value carries,
     * so the replay sends the same data.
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
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Asks the repository for the first page of up to 50 commands of the selected vehicle;
     * retornoListaComandos hides the progress shown here.
     */
    private fun consultarListaComandos() {
        try {
            listenerActivity.mostrarProgress()
            val parametros =
                hashMapOf(
                    "token" to listenerActivity.token,
                    "veiculoId" to (veiculoSelecionado?.id ?: ""),
                    "offset" to "0",
                    "limit" to "50"
                )
            // Recorded before the call so that a logged-out reply can replay this query.
            ultimaRequisicao = UltimaRequisicao.ConsultarListaComandos
            listenerActivity.repositorio.consultarListaComandos(parametros)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Reply to consultarListaComandos; a non-null mensagem only hides the progress. When logado is
     * true, a non-empty lista is parsed and shown and an empty one hides the command section. When
     * logado is false, the user is logged in again automatically or sent to the session-expired
     * alert.
     */
    @Retorno
    fun retornoListaComandos(eventoComando: EventoComando) {
        listenerActivity.esconderProgress()
        try {
            if (eventoComando.mensagem == null) {
                val logado =
                    eventoComando.retornoComandos.get("logado").asBoolean
                if (logado) {
                    val listaComandosJsonElement =
                        eventoComando.retornoComandos.get("lista").asJsonArray
                    // Gson maps each element of lista onto ClasseComandoLogica, and the array is
                    // turned into the List the adapter takes.
                    if (!listaComandosJsonElement.isEmpty()) {
                        listaComandos = gson.fromJson(
                            listaComandosJsonElement,
                            Array<ClasseComandoLogica>::class.java
                        ).toList()
                        ultimaRequisicao = UltimaRequisicao.Nenhuma
                        configurarAdapterComandos()
                    } else {
                        // An empty list hides both the title and the list of the command section.
                        binding.includeLayoutLocalizacao.textoComandosLogica.visibility = View.GONE
                        binding.includeLayoutLocalizacao.recyclerComandos.visibility = View.GONE
                    }
                } else {
                    // Automatic login leaves ultimaRequisicao untouched, so retornoAutenticacao
                    // can replay this query; otherwise the alert's button calls onSessaoExpirada.
                    if (listenerActivity.isLoginAutomatico) {
                        autenticarUsuario()
                    } else {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sessão expirada",
                            "Faça login novamente para continuar",
                            { _, _ -> listenerActivity.onSessaoExpirada() },
                            context
                        )
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Builds a new adapter over listaComandos each time; tapping a command opens its confirmation
     * modal before anything is sent.
     */
    private fun configurarAdapterComandos() {
        try {
            val adapterComandos =
                AdapterComandosLogica(listaComandos) { comandoSelecionado ->
                    mostrarAlertaComandoSelecionado(comandoSelecionado)
                }
            binding.includeLayoutLocalizacao.recyclerComandos.adapter = adapterComandos
            binding.includeLayoutLocalizacao.textoComandosLogica.visibility = View.VISIBLE
            binding.includeLayoutLocalizacao.recyclerComandos.visibility = View.VISIBLE
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Same request shape as consultarListaComandos, offset 0 and limit 50, but for notifications.
     */
    private fun consultarListaNotificacoes() {
        try {
            listenerActivity.mostrarProgress()
            val parametros =
                hashMapOf(
                    "token" to listenerActivity.token,
                    "veiculoId" to (veiculoSelecionado?.id ?: ""),
                    "offset" to "0",
                    "limit" to "50"
                )
            ultimaRequisicao = UltimaRequisicao.ConsultarListaNotificacoes
            listenerActivity.repositorio.consultarListaNotificacoes(parametros)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Reply to consultarListaNotificacoes, handled like the command reply. A list is shown or the
     * section is hidden when empty, and a false logado leads to re-login or the session alert.
     */
    @Retorno
    fun retornoListaNotificacoes(eventoNotificacoes: EventoNotificacoes) {
        listenerActivity.esconderProgress()
        try {
            if (eventoNotificacoes.mensagem == null) {
                val logado =
                    eventoNotificacoes.retornoNotificacoes.get("logado").asBoolean
                if (logado) {
                    val notificacoesJsonArray =
                        eventoNotificacoes.retornoNotificacoes.get("lista").asJsonArray
                    if (!notificacoesJsonArray.isEmpty()) {
                        listaNotificacoes = Gson().fromJson(
                            notificacoesJsonArray,
                            Array<ClasseNotificacaoLogica>::class.java
                        ).toList()
                        ultimaRequisicao = UltimaRequisicao.Nenhuma
                        configurarAdapterNotificacoes()
                    } else {
                        binding.includeLayoutLocalizacao.textoNotificacoesLogica.visibility = View.GONE
                        binding.includeLayoutLocalizacao.recyclerNotificacoes.visibility = View.GONE
                    }
                } else {
                    if (listenerActivity.isLoginAutomatico) {
                        autenticarUsuario()
                    } else {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sessão expirada",
                            "Faça login novamente para continuar",
                            { _, _ -> listenerActivity.onSessaoExpirada() },
                            context
                        )
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Asks for confirmation before sending a command; only "Sim" calls cadastrarComando, and
     * "Cancelar" has no action.
     */
    private fun mostrarAlertaComandoSelecionado(comandoSelecionado: ClasseComandoLogica) {
        try {
            val builder = UtilsMobileKotlin.Companion.ModalAlertaPadrao(requireActivity() as BaseActivity)
            val textoModal: String
            val textoSimples: String
            // BLOQUEIO and DESBLOQUEIO get their own texts; every other tipoComando is presented
            // as the position request.
            when (comandoSelecionado.tipoComando) {
                TipoComando.BLOQUEIO -> {
                    textoModal = "Bloqueio"
                    textoSimples = "Deseja confirmar o acionamento do comando de bloqueio?"
                }

                TipoComando.DESBLOQUEIO -> {
                    textoModal = "Desbloqueio"
                    textoSimples = "Deseja confirmar o acionamento do comando de desbloqueio?"
                }

                else -> {
                    textoModal = "Requisitar Posição"
                    textoSimples =
                        "Deseja confirmar o acionamento do comando de requisitar posição?"
                }
            }

            builder.mostrarModalAlertaComDoisBotoes(
                textoModal,
                textoSimples,
                "Sim",
                { cadastrarComando(comandoSelecionado) },
                "Cancelar",
                null,
                true,
                true,
                true
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a bottom-sheet dialog that turns one notification on or off. An inactive notification
     * shows a switch that must be checked before Confirm is enabled, plus a seek bar for RAIO (1
     * to 1000) or VELOCIDADE (0 to 220). An active one hides both and offers "Desativar". Confirm
     * creates or removes the notification, and Cancel closes the dialog.
     */
    private fun exibirModalNotificacoes(notificacao: ClasseNotificacaoLogica) {
        try {
            // The detail panel hides while the dialog is up; both buttons make it visible again.
            binding.includeLayoutLocalizacao.bottomSheet.visibility = View.GONE
            val dialog = BottomSheetDialog(requireContext(), R.style.NoDimBottomSheetDialogTheme)
            val inflater =
                requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view: View =
                inflater.inflate(R.layout.modal_generico_notificacoes_logica, null)
            val seekBar: SeekBar = view.findViewById(R.id.seekBarCardComandoLogica)
            val linearSeekBar: LinearLayoutCompat = view.findViewById(R.id.linearSeekBarCardLogica)
            val switchCard: SwitchCompat = view.findViewById(R.id.switchCardComando)
            val botaoConfirmar: AppCompatButton = view.findViewById(R.id.botaoConfirmarRaioLogica)
            val botaoRecusar: AppCompatButton = view.findViewById(R.id.botaoRecusarRaioLogica)
            val textoSeekbar: AppCompatTextView = view.findViewById(R.id.textoAuxiliarSeekbar)
            val tituloModal: AppCompatTextView =
                view.findViewById(R.id.textViewTituloModalLogica)
            val textoSwitch: AppCompatTextView =
                view.findViewById(R.id.textViewSwitchCardComando)
            val textoSeekBarMinimo: AppCompatTextView =
                view.findViewById(R.id.textoSeekBarValorMinimo)
            val textoSeekBarMaximo: AppCompatTextView =
                view.findViewById(R.id.textoSeekBarValorMaximo)
            val cardViewCancelar: CardView = view.findViewById(R.id.cardViewBotaoCancelarLogica)

            botaoRecusar.setTextColor(listenerActivity.corPrimariaLogica)
            cardViewCancelar.setCardBackgroundColor(listenerActivity.corPrimariaLogica)
            botaoConfirmar.background.mutate().setTint(listenerActivity.corPrimariaLogica)
            // Checked state is set before the change listener is attached, so setting it does not
            // run the listener's enable or disable of Confirm.
            switchCard.isChecked = notificacao.ativo == true
            // estados do switch
            val states = arrayOf(
                // marcado
                intArrayOf(android.R.attr.state_checked),

                // desmarcado
                intArrayOf(-android.R.attr.state_checked)
            )

            // cores do indicador do switch (marcado/desmarcado)
            val thumbColors = intArrayOf(
                listenerActivity.corPrimariaLogica,
                ContextCompat.getColor(requireContext(), R.color.cor_cinza_alto),
            )
            // cores da trilha do switch (marcado/desmarcado)
            val trackColors = intArrayOf(
                ContextCompat.getColor(requireContext(), R.color.cor_cinza_medio),
                ContextCompat.getColor(requireContext(), R.color.cor_cinza_medio),
            )

            // Thumb uses the primary colour when checked and the high grey when unchecked; the
            // track stays medium grey in both states.
            switchCard.thumbTintList = ColorStateList(states, thumbColors)
            switchCard.trackTintList = ColorStateList(states, trackColors)

            switchCard.isChecked = notificacao.ativo == true
            seekBar.progressTintList = ColorStateList.valueOf(listenerActivity.corPrimariaLogica)
            seekBar.thumbTintList = ColorStateList.valueOf(listenerActivity.corPrimariaLogica)
            // Confirm is enabled only while the switch is checked. In the active case the switch
            // is hidden and Confirm is enabled directly.
            switchCard.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    botaoConfirmar.botaoPrimarioPadrao()
                } else {
                    botaoConfirmar.botaoPadraoDesativado()
                }
            }

            // An active notification can only be turned off from here, so the button reads
            // "Desativar"; otherwise it reads "Confirmar".
            botaoConfirmar.text = if (notificacao.ativo == true) "Desativar" else "Confirmar"

            when (notificacao.tipoNotificao) {

                // When active, the texts name the plate and nothing is adjustable. When inactive,
                // the bar runs from 1 to 1000 and the title starts at "Raio de: 1Km".
                TipoNotificacao.RAIO -> {
                    if (notificacao.ativo == true) {
                        tituloModal.text = getString(R.string.texto_modal_generico_desativar)
                        textoSwitch.text = String.format(
                            getString(R.string.texto_switch_comando_modal_localizacao_desativar_cerca),
                            veiculoSelecionado?.placa
                        )
                        textoSeekbar.visibility = View.GONE
                        switchCard.visibility = View.GONE
                        linearSeekBar.visibility = View.GONE
                        botaoConfirmar.botaoPrimarioPadrao()
                    } else {
                        // The start value 1 goes into the title, the minimum label and
                        // valorSeekbarSelecionadoRaio together, so they agree before the user
                        // moves the bar.
                        val valorSelecionadoInicial = 1
                        tituloModal.text = String.format(
                            Locale.getDefault(),
                            "Limite de Velocidade: %dKm",
                            valorSelecionadoInicial
                        )
                        textoSwitch.text =
                            getString(R.string.texto_switch_comando_modal_localizacao_ativar_cerca)
                        textoSeekbar.text =
                            getString(R.string.texto_auxiliar_seekbar_cerca)
                        textoSeekbar.visibility = View.VISIBLE
                        switchCard.visibility = View.VISIBLE
                        linearSeekBar.visibility = View.VISIBLE
                        // From API 26 on, the bar's own minimum keeps the value at 1 or more.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            seekBar.min = valorSelecionadoInicial
                        } else {
                            // SeekBar.min só existe a partir da API 26
                            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                    if (progress < 1) {
                                        seekBar?.progress = 1
                                    }
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                            })
                        }
                        tituloModal.text = String.format(
                            Locale.getDefault(),
                            "Raio de: %dKm",
                            valorSelecionadoInicial
                        )
                        // Max 1000 matches the "1000" label written beside the bar.
                        seekBar.max = 1000
                        valorSeekbarSelecionadoRaio = valorSelecionadoInicial
                        textoSeekBarMinimo.text = valorSelecionadoInicial.toString()
                        textoSeekBarMaximo.text = "1000"
                        botaoConfirmar.botaoPadraoDesativado()
                    }
                }

                // Ignition has no value to choose, so the seek bar stays hidden in both states and
                // only the switch shows when inactive.
                TipoNotificacao.IGNICAO -> {
                    linearSeekBar.visibility = View.GONE
                    if (notificacao.ativo == true) {
                        tituloModal.text = getString(R.string.texto_modal_generico_desativar)
                        textoSwitch.text = String.format(
                            getString(R.string.texto_switch_comando_modal_localizacao_desativar_ignicao),
                            veiculoSelecionado?.placa
                        )
                        textoSeekbar.visibility = View.GONE
                        switchCard.visibility = View.GONE
                        linearSeekBar.visibility = View.GONE
                        botaoConfirmar.botaoPrimarioPadrao()
                    } else {
                        tituloModal.text =
                            getString(R.string.texto_modal_localizacao_ignicao)
                        textoSwitch.text =
                            getString(R.string.texto_switch_comando_modal_localizacao_ativar_ignicao)
                        switchCard.visibility = View.VISIBLE
                        linearSeekBar.visibility = View.GONE
                        textoSeekbar.visibility = View.GONE
                        botaoConfirmar.botaoPadraoDesativado()
                    }
                }

                // When inactive, the bar runs from 0 to 220 and starts at 80, the same value put
                // in valorSeekbarSelecionadoVelocidade.
                TipoNotificacao.VELOCIDADE -> {
                    if (notificacao.ativo == true) {
                        tituloModal.text = getString(R.string.texto_modal_generico_desativar)
                        textoSwitch.text = String.format(
                            getString(R.string.texto_switch_comando_modal_localizacao_desativar_velocidade),
                            veiculoSelecionado?.placa
                        )
                        textoSeekbar.visibility = View.GONE
                        switchCard.visibility = View.GONE
                        linearSeekBar.visibility = View.GONE
                        botaoConfirmar.botaoPrimarioPadrao()
                    } else {
                        val valorSelecionadoInicial = 80
                        tituloModal.text =
                            getString(R.string.texto_modal_localizacao_velocidade)
                        textoSwitch.text =
                            getString(R.string.texto_switch_comando_modal_localizacao_ativar_velocidade)
                        textoSeekbar.text = getString(R.string.texto_auxiliar_seekbar_velocidade)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            seekBar.min = 0
                        } else {
                            // SeekBar.min só existe a partir da API 26
                            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                                    if (progress < 0) {
                                        seekBar?.progress = 0
                                    }
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                            })
                        }
                        // Progress 80 is set while max is still the default 100, and max becomes
                        // 220 below; 80 fits under either limit.
                        seekBar.progress = valorSelecionadoInicial
                        valorSeekbarSelecionadoVelocidade = valorSelecionadoInicial
                        tituloModal.text = String.format(
                            Locale.getDefault(),
                            "Limite de Velocidade: %dKm",
                            valorSelecionadoInicial
                        )
                        textoSeekBarMinimo.text = 0.toString()
                        textoSeekBarMaximo.text = 220.toString()
                        seekBar.max = 220
                        textoSeekbar.visibility = View.VISIBLE
                        switchCard.visibility = View.VISIBLE
                        linearSeekBar.visibility = View.VISIBLE
                        botaoConfirmar.botaoPadraoDesativado()
                    }
                }

                else -> {}
            }

            // A SeekBar holds one change listener, so this one replaces any set in the branches
            // above. It stores each value for cadastrarNotificacao and echoes it in the title:
            // progress 120 on a VELOCIDADE modal stores 120 and shows "Limite de Velocidade:
            // 120Km".
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    when (notificacao.tipoNotificao) {
                        TipoNotificacao.RAIO -> {
                            valorSeekbarSelecionadoRaio = progress
                            tituloModal.text = String.format(Locale.getDefault(), "Raio de: %dKm", progress)
                        }

                        TipoNotificacao.VELOCIDADE -> {
                            valorSeekbarSelecionadoVelocidade = progress
                            tituloModal.text =
                                String.format(Locale.getDefault(), "Limite de Velocidade: %dKm", progress)
                        }

                        else -> {}
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            val botaoConfirmarSeekbar: View =
                view.findViewById(R.id.botaoConfirmarRaioLogica)
            // Finds the same view as botaoConfirmar. The handler closes the dialog and restores
            // the panel right after starting the request, without waiting for its reply.
            botaoConfirmarSeekbar.setOnClickListener {
                try {
                    // An inactive notification gets created (Confirm is enabled only with the
                    // switch on). An active one is removed by the notification's type.
                    if (notificacao.ativo != true) {
                        cadastrarNotificacao(notificacao)
                    } else {
                        removerNotificacao(notificacao.tipo.toString())
                    }

                    dialog.dismiss()
                    binding.includeLayoutLocalizacao.bottomSheet.visibility = View.VISIBLE
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            // Cancel sends nothing; for RAIO it redraws the markers and recentres on the vehicle
            // at zoom 17.
            botaoRecusar.setOnClickListener {
                if (notificacao.tipoNotificao == TipoNotificacao.RAIO) {
                    atualizarMarkersMapa(cameraUpdate = cameraUpdateVeiculoSelecionado)
                }
                dialog.dismiss()
                binding.includeLayoutLocalizacao.bottomSheet.visibility = View.VISIBLE
            }

            // With cancel turned off, back presses and outside taps do not close the dialog, so
            // one of the two buttons always restores the panel.
            dialog.setCancelable(false)
            dialog.setContentView(view)
            dialog.show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Converts a circle's radius into a map zoom level: the radius plus half of it, divided by
     * 500, gives a scale, and 16 minus the scale's base-2 logarithm is truncated. Radius 1000
     * gives 1500 and scale 3, and 16 − 1.585 = 14.415 truncates to 14. Radius 4000 gives scale 12
     * and zoom 12. A null circle gives 11, and an exception returns 0.
     */
    fun obterZoomMapaAtravesDoTamanhoDoCirculo(circle: Circle?): Int {
        try {
            var zoomLevel = 11
            if (circle != null) {
                val circuloRaio = circle.radius + circle.radius / 2
                val scale = circuloRaio / 500
                // A scale of exactly 1, from a radius of about 333.3, makes the logarithm 0 and
                // the zoom 16; larger circles lower the zoom by one for each doubling.
                zoomLevel = (16 - ln(scale) / ln(2.0)).toInt()
            }

            return zoomLevel
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return 0
    }

    /**
     * A new adapter over listaNotificacoes each time; tapping an item opens
     * exibirModalNotificacoes for it.
     */
    private fun configurarAdapterNotificacoes() {
        try {
            val adapterNotificacoes = AdapterNotificacoesLogica(listaNotificacoes) {
                exibirModalNotificacoes(it)
            }
            binding.includeLayoutLocalizacao.recyclerNotificacoes.adapter = adapterNotificacoes
            binding.includeLayoutLocalizacao.recyclerNotificacoes.visibility = View.VISIBLE
            adapterNotificacoes.notifyDataSetChanged()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Sends one command for the selected vehicle, named by the command's id and modeloId;
     * retornoCadastrarComando handles the reply.
     */
    private fun cadastrarComando(comando: ClasseComandoLogica) {
        try {
            listenerActivity.mostrarProgress()
            val parametros = hashMapOf(
                "token" to listenerActivity.token,
                "veiculoId" to (veiculoSelecionado?.id ?: ""),
                "modeloId" to comando.modeloId.toString(),
                "comandoId" to comando.id.toString(),
            )
            // The command itself is kept in the recorded request, so a replay after re-login sends
            // the same one.
            ultimaRequisicao = UltimaRequisicao.CadastrarComando(comando = comando)
            listenerActivity.repositorio.executarComando(parametros)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Reply to cadastrarComando. erro must be exactly false for success, and the success alert's
     * button reloads the command list. A true or missing erro shows the server's mensagem as a
     * toast. A missing logado counts as logged out and leads to re-login or the session alert.
     */
    @Retorno
    fun retornoCadastrarComando(eventoAdicionarComando: EventoAdicionarComando) {
        listenerActivity.esconderProgress()
        try {
            if (eventoAdicionarComando.mensagem == null) {
                val erro =
                    eventoAdicionarComando.retornoComando.get("erro")?.asBoolean
                val mensagem =
                    eventoAdicionarComando.retornoComando.get("mensagem")?.asString
                val logado =
                    eventoAdicionarComando.retornoComando.get("logado")?.asBoolean
                if (logado == true) {
                    if (erro == false) {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sucesso", mensagem,
                            { _, _ -> consultarListaComandos() },
                            requireContext()
                        )
                        ultimaRequisicao = UltimaRequisicao.Nenhuma
                    } else {
                        Toast.makeText(requireContext(), mensagem, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (listenerActivity.isLoginAutomatico) {
                        autenticarUsuario()
                    } else {
                        UtilsMobile.mostrarAlertaComBotao(
                            "Sessão expirada",
                            "Faça login novamente para continuar",
                            { _, _ -> listenerActivity.onSessaoExpirada() },
                            context
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a notification of the given tipo at the selected vehicle's last position. With no
     * position, latitude and longitude go out as the text "null". RAIO adds "raio" and VELOCIDADE
     * adds "velocidade" from the seek bar fields, and other types send no value.
     */
    private fun cadastrarNotificacao(notificacao: ClasseNotificacaoLogica) {
        try {
            listenerActivity.mostrarProgress()
            val parametros = hashMapOf(
                "token" to listenerActivity.token,
                "veiculoId" to (veiculoSelecionado?.id ?: ""),
                "tipo" to notificacao.tipo.toString(),
                "longitude" to veiculoSelecionado?.ultimaPosicao?.longitude.toString(),
                "latitude" to veiculoSelecionado?.ultimaPosicao?.latitude.toString(),
            )

            when (notificacao.tipoNotificao) {
                TipoNotificacao.RAIO -> parametros.put("raio", valorSeekbarSelecionadoRaio.toString())
                TipoNotificacao.VELOCIDADE -> parametros.put("velocidade", valorSeekbarSelecionadoVelocidade.toString())
                else -> {}
            }

            // Only the notification is stored; a replay rebuilds the parameters from the seek bar
            // fields as they stand at that moment.
            ultimaRequisicao = UltimaRequisicao.CadastrarNotificacao(notificacao = notificacao)

            // The catch hides the progress when building or sending fails; on a reply,
            // retornoCadastrarNotificacao hides it.
            listenerActivity.repositorio.cadastrarTelemetria(parametros)

        } catch (exception: Exception) {
            listenerActivity.esconderProgress()
            exception.printStackTrace()
        }
    }

    /**
     * Reply to cadastrarNotificacao. Only sucesso true counts as success, and its alert reloads
     * the notification list; anything else shows mensagem as a toast. No logado key is read here,
     * so this reply never starts a re-login.
     */
    @Retorno
    fun retornoCadastrarNotificacao(eventoAdicionarTelemetria: EventoAdicionarTelemetria) {
        listenerActivity.esconderProgress()
        try {
            if (eventoAdicionarTelemetria.mensagem == null) {
                val sucesso =
                    eventoAdicionarTelemetria.retornoTelemetria.get("sucesso")?.asBoolean
                val mensagem =
                    eventoAdicionarTelemetria.retornoTelemetria.get("mensagem")?.asString
                if (sucesso == true) {
                    UtilsMobile.mostrarAlertaComBotao(
                        "Sucesso", mensagem,
                        { _, _ -> consultarListaNotificacoes() },
                        requireContext()
                    )
                    ultimaRequisicao = UltimaRequisicao.Nenhuma
                } else {
                    Toast.makeText(requireContext(), mensagem, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the selected vehicle's notification of the given type; the type string is kept in
     * the recorded request for a replay.
     */
    private fun removerNotificacao(tipoNotificacao: String) {
        try {
            listenerActivity.mostrarProgress()
            val parametros = hashMapOf(
                "token" to listenerActivity.token,
                "veiculoId" to (veiculoSelecionado?.id ?: ""),
                "tipo" to tipoNotificacao
            )

            ultimaRequisicao = UltimaRequisicao.RemoverNotificacao(tipoNotificacao = tipoNotificacao)
            listenerActivity.repositorio.removerTelemetria(parametros)

        } catch (exception: Exception) {
            listenerActivity.esconderProgress()
            exception.printStackTrace()
        }
    }

    /**
     * Reply to removerNotificacao. On sucesso true, the alert reloads the notifications; otherwise
     * mensagem, defaulting to an empty string, is shown as a toast. A non-null event mensagem goes
     * to an "Oops..." alert.
     */
    @Retorno
    fun retornoRemoverNotificacao(eventoRemoverTelemetria: EventoRemoverTelemetria) {
        listenerActivity.esconderProgress()
        try {
            if (eventoRemoverTelemetria.mensagem == null) {
                val sucesso =
                    eventoRemoverTelemetria.retornoRemoverTelemetria.get("sucesso")?.asBoolean
                val mensagem =
                    eventoRemoverTelemetria.retornoRemoverTelemetria.get("mensagem")?.asString ?: ""
                if (sucesso == true) {
                    UtilsMobile.mostrarAlertaComBotao(
                        "Sucesso", mensagem,
                        { _, _ -> consultarListaNotificacoes() }, requireContext()
                    )
                    ultimaRequisicao = UltimaRequisicao.Nenhuma
                } else {
                    Toast.makeText(requireContext(), mensagem, Toast.LENGTH_SHORT).show()
                }
            } else {
                UtilsMobile.mostrarAlertaComBotao(
                    "Oops...",
                    eventoRemoverTelemetria.mensagem,
                    null,
                    context
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Spins the refresh icon one full turn per second, repeating without end until
     * pararAnimacaoIconeRecarregarEndereco cancels it. The refresh card stays unclickable in the
     * meantime.
     */
    private fun animarIconeRecarregarEndereco() {
        try {
            animator = ObjectAnimator.ofFloat(
                binding.includeLayoutLocalizacao.imageViewRecarregar,
                "rotation",
                360f
            )

            animator?.duration = 1000

            animator?.interpolator = LinearInterpolator()

            animator?.repeatCount = ObjectAnimator.INFINITE

            animator?.start()

            val animatorSet = AnimatorSet()
            animatorSet.play(animator)

            binding.includeLayoutLocalizacao.cardViewIconeRefresh.isClickable = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the spin, sets the rotation back to 0 so the icon rests upright, and makes the
     * refresh card clickable again. It does nothing if no spin was ever started.
     */
    private fun pararAnimacaoIconeRecarregarEndereco() {
        try {
            if (animator != null) {
                animator?.cancel()
                binding.includeLayoutLocalizacao.imageViewRecarregar.rotation = 0f
                binding.includeLayoutLocalizacao.cardViewIconeRefresh.isClickable = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refreshes the selected vehicle's position through the vehicle-list request, filtered by
     * veiculoId. The answer arrives as EventoVeiculos, so aguardandoUltimaPosicao marks this
     * request as the one waiting for it.
     */
    private fun consultarUltimaPosicaoVeiculo() {
        try {
            animarIconeRecarregarEndereco()
            // Set before the repository call, so the reply finds it true.
            aguardandoUltimaPosicao = true
            listenerActivity.repositorio.consultarListaVeiculosLogica(
                mapOf(
                    "token" to listenerActivity.token,
                    "veiculoId" to veiculoSelecionado?.id,
                    "limit" to "100"
                )
            )
        } catch (e: Exception) {
            aguardandoUltimaPosicao = false
            pararAnimacaoIconeRecarregarEndereco()
            e.printStackTrace()
        }
    }

    @Retorno
    fun retornoUltimaPosicaoVeiculo(eventoVeiculos: EventoVeiculos) {
        // The host's list replies come on the same event; only a running refresh takes one. The
        // spinner can't tell, as with animations off it has already ended.
        if (!aguardandoUltimaPosicao) return
        // Cleared before any handling, so a second EventoVeiculos in the same refresh is ignored
        // even if the handling below throws.
        aguardandoUltimaPosicao = false
        try {
            pararAnimacaoIconeRecarregarEndereco()

            // Here mensagem counts as absent when it is null or empty, whereas the other replies
            // test only for null.
            if (eventoVeiculos.mensagem.isNullOrEmpty()) {

                val logado =
                    eventoVeiculos.retornoVeiculos.get("logado")?.asBoolean

                if (logado == true) {

                    if (eventoVeiculos.retornoVeiculos.entrySet().isNotEmpty()) {

                        val listaVeiculosJsonArray =
                            eventoVeiculos.retornoVeiculos.get("lista").asJsonArray ?: JsonArray()

                        // An empty lista shows the no-tracked-vehicles alert and leaves the
                        // selection unchanged.
                        if (listaVeiculosJsonArray.isEmpty()) {

                            UtilsMobile.mostrarAlertaComBotao(
                                "Oops...",
                                "Não há veículos com rastreamento disponível",
                                null,
                                context
                            )

                        } else {

                            val jsonArrayToString = listaVeiculosJsonArray.toString()
                            val localizacoesVeiculoNovasArray =
                                gson.fromJson(jsonArrayToString, Array<ClasseVeiculoLogica>::class.java)
                            // The first vehicle of the reply replaces the selection as a new
                            // object parsed by Gson.
                            veiculoSelecionado = localizacoesVeiculoNovasArray.toList().firstOrNull()
                            // The matching entry in veiculosLogica, found by placa, gets the new
                            // position, so the redraw in configurarPosicaoVeiculoSelecionado moves
                            // its marker; the next flow emission replaces the whole list.
                            val veiculoAtualizar = veiculosLogica?.find { it.placa == veiculoSelecionado?.placa }

                            if (veiculoAtualizar != null) {
                                veiculoAtualizar.ultimaPosicao = veiculoSelecionado?.ultimaPosicao
                            }

                            ultimaRequisicao = UltimaRequisicao.Nenhuma
                            // Refills the panel, redraws the markers and zooms to the refreshed
                            // position.
                            configurarPosicaoVeiculoSelecionado()
                            UtilsMobile.mostrarAlertaTemporario(Toast.LENGTH_SHORT, "Posição atualizada!", requireContext())
                        }
                    } else {

                        UtilsMobile.mostrarAlertaComBotao("Oops...", "Não há veículos com rastreamento disponível", null, context)
                    }
                } else {

                    // Same re-login path as the other replies. This refresh does not record itself
                    // in ultimaRequisicao, so the replay after login repeats whatever request was
                    // recorded last.
                    if (listenerActivity.isLoginAutomatico) {

                        autenticarUsuario()
                    } else {

                        UtilsMobile.mostrarAlertaComBotao("Sessão expirada", "Faça login novamente para continuar", { _, _ -> listenerActivity.onSessaoExpirada() }, context)
                    }
                }
            } else {

                UtilsMobile.mostrarAlertaComBotao("Oops...", eventoVeiculos.mensagem, null, context)
            }
        } catch (exception: Exception) {

            // Any exception here, including a missing lista key, ends in a generic alert, and by
            // then the spinner has already stopped.
            exception.printStackTrace()

            UtilsMobile.mostrarAlertaComBotao(
                "Oops...",
                "Não foi possível consultar os veículos com rastreamento disponível",
                null,
                context
            )
        }
    }

    /**
     * Logs in again with the stored credentials and the integration token, and retornoAutenticacao
     * handles the reply. It leaves ultimaRequisicao as it is, which is what lets the interrupted
     * request be replayed.
     */
    private fun autenticarUsuario() {
        try {
            listenerActivity.mostrarProgress()
            val parametros = hashMapOf<String, String>()
            parametros["usuario"] = listenerActivity.globalsLogica.consultarLoginLogica()
            parametros["senha"] = listenerActivity.globalsLogica.consultarSenhaLogica()
            parametros["tokenIntegracao"] = listenerActivity.tokenIntegracao
            listenerActivity.repositorio.autenticarUsuarioLogica(parametros)
        } catch (e: Exception) {
            listenerActivity.esconderProgress()
            e.printStackTrace()
        }
    }

    /**
     * Reply to autenticarUsuario. A logged-in reply with a non-blank token updates the host's
     * token and replays the recorded request. A blank token, a logged-out reply or an event
     * mensagem each end in a short toast.
     */
    @Retorno
    fun retornoAutenticacao(autenticacao: EventoAutenticacaoLogica) {
        listenerActivity.esconderProgress()
        try {
            if (autenticacao.mensagem == null) {
                val logado =
                    autenticacao.retornoLogin.get("logado")?.asBoolean
                // A missing logado counts as not logged in, and the toast then shows the server's
                // mensagem.
                if (logado != null && logado) {
                    val retornoAutenticacaoToken =
                        autenticacao.retornoLogin.get("token")?.asString
                            ?: ""
                    if (retornoAutenticacaoToken.isNotBlank()) {
                        // The token goes to the host first, because the replayed request reads
                        // listenerActivity.token when it builds its parameters.
                        listenerActivity.onTokenChanged(retornoAutenticacaoToken)
                        refazerUltimaRequisicao(ultimaRequisicao)
                    } else {
                        UtilsMobile.mostrarAlertaTemporario(
                            Toast.LENGTH_SHORT,
                            "Não foi possível realizar login, tente novamente.",
                            context
                        )
                    }
                } else {
                    UtilsMobile.mostrarAlertaTemporario(
                        Toast.LENGTH_SHORT,
                        autenticacao.retornoLogin.get("mensagem").asString,
                        context
                    )
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(Toast.LENGTH_SHORT, autenticacao.mensagem, context)
            }
        } catch (exception: Exception) {
            // A reply missing its mensagem key on the logged-out path also ends here, in the
            // generic login alert.
            exception.printStackTrace()

            UtilsMobile.mostrarAlertaComBotao(
                "Oops..",
                "Não foi possível realizar login, tente novamente",
                null,
                context
            )
        }
    }
}
