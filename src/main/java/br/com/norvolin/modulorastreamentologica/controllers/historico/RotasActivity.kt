/*
 * Shows one vehicle's route history for a single day or a date range. The history appears as a map
 * plus three tabs (summary, positions, stops), which read the state flows exposed here through
 * HistoricoLogicaInterface. onCreate reads the tracking object from the intent, builds the map,
 * toolbar, tabs and date bottom sheet, then asks the repository for today's routes. Results come
 * back as events to the @Retorno methods while the activity is registered with BusProvider, and
 * retornoTrajetoVeiculo fills the flows. A response with logado not true can trigger a new login
 * whose token replays the last request body. The toolbar opens the date sheet or builds an HTML
 * report off the main thread before opening the report web view.
 */
package br.com.norvolin.modulorastreamentologica.controllers.historico

import android.app.DatePickerDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import br.com.norvolin.genericos.adapters.ViewPagerGenericoAdapter
import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.util.BusProvider
import br.com.norvolin.genericos.util.Globals
import br.com.norvolin.genericos.util.Retorno
import br.com.norvolin.genericos.util.UtilsMobile
import br.com.norvolin.genericos.util.UtilsMobileKotlin
import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.controllers.WebViewRelatorioRastreamentoLogica
import br.com.norvolin.modulorastreamentologica.databinding.ActivityRotasBinding
import br.com.norvolin.modulorastreamentologica.databinding.ModalSelecaoDataLogicaBinding
import br.com.norvolin.modulorastreamentologica.dto.ClasseParada
import br.com.norvolin.modulorastreamentologica.dto.ClassePosicaoRelatorio
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseRelatorioLogica
import br.com.norvolin.modulorastreamentologica.dto.ClasseResumo
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica
import br.com.norvolin.modulorastreamentologica.eventos.EventoTrajeto
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica
import br.com.norvolin.modulorastreamentologica.utils.BordasBrasil
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica
import br.com.norvolin.modulorastreamentologica.utils.RESULT_ATUALIZAR_VEICULOS
import br.com.norvolin.modulorastreamentologica.utils.RESULT_REFAZER_LOGIN
import br.com.norvolin.modulorastreamentologica.utils.UtilsLogica
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RotasActivity: BaseActivity(), HistoricoLogicaInterface, OnMapReadyCallback {

    private val binding by lazy {
        ActivityRotasBinding.inflate(layoutInflater)
    }

    /**
     * Lazy, so the link is read only on first use; that first use must come after onCreate has
     * read the intent extra, or the repository is built with a null link and keeps it.
     */
    private val repositorioLogica by lazy { RepositorioLogica(this@RotasActivity, classeRastreamentoLogica?.classeConfiguracaoLogica?.link) }

    /**
     * Formatted once on first access, as dd/MM/yyyy in the default locale. It seeds _periodo and
     * both date fields, and it does not change if the activity stays open past midnight.
     */
    private val dataDeHoje by lazy {
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())
    }

    private val gson by lazy { Gson() }
    private val globals by lazy { Globals(this@RotasActivity) }
    private val globalsLogica by lazy { GlobalsLogica(this@RotasActivity) }
    private var classeRastreamentoLogica: ClasseRastreamentoLogica? = null

    private val modalDatasBinding by lazy { ModalSelecaoDataLogicaBinding.inflate(layoutInflater) }

    private val dialogDatas by lazy { BottomSheetDialog(this@RotasActivity, R.style.BottomSheetDialogTheme) }

    private var googleMapa: GoogleMap? = null

    /**
     * The body of the last trajectory query as the caller passed it, before token and vehicle id
     * are added, so retornoAutenticacao can resend it with a fresh token.
     */
    private val mapBodyUltimaRequisicao = mutableMapOf<String, String>()

    private var jobRelatorio: Job? = null

    /**
     * Each private MutableStateFlow is written only by this activity; the overrides expose
     * read-only StateFlow views for the tab fragments to collect.
     */
    private val _resumo = MutableStateFlow<ClasseResumo?>(null)
    override val resumo: Flow<ClasseResumo?>
        get() = _resumo.asStateFlow()

    private val _posicoes = MutableStateFlow<List<ClassePosicaoRelatorio>>(listOf())
    override val posicoes: Flow<List<ClassePosicaoRelatorio?>>
        get() = _posicoes.asStateFlow()

    private val _paradas = MutableStateFlow<List<ClasseParada>>(listOf())
    override val paradas: Flow<List<ClasseParada?>>
        get() = _paradas.asStateFlow()

    /**
     * Starts as today's date to match the first query in onCreate; set to null when a result has
     * neither positions nor stops.
     */
    private val _periodo = MutableStateFlow<String?>(dataDeHoje)
    override val periodo: Flow<String?>
        get() = _periodo.asStateFlow()

    /**
     * Hands BaseActivity's primary color to the fragments through the interface.
     */
    override fun getCorPrimariaLogica(): Int = corPrimaria

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)

            window.statusBarColor = corPrimaria

            setContentView(binding.root)

            // Without extras classeRastreamentoLogica stays null, and every request then sends an
            // empty token and vehicle id.
            if (intent.extras != null) {
                // A wrong extra type throws ClassCastException, which the surrounding catch only
                // prints, leaving layout and query steps skipped.
                classeRastreamentoLogica = intent.getSerializableExtra("classeRastreamentoLogica") as ClasseRastreamentoLogica?
            }

            configurarLayout()

            // First query with an empty body, so only token and vehicleId are sent and the stored
            // last-request map is empty.
            consultarTrajetos()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        BusProvider.registrar(this)
    }

    override fun onStop() {
        super.onStop()
        BusProvider.desRegistrar()
    }

    override fun onDestroy() {
        // Cancelling the report job keeps a launched but not yet started coroutine from running
        // after the activity is gone.
        jobRelatorio?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        try {
            // The back arrow in the toolbar also routes here, so both exits return
            // RESULT_ATUALIZAR_VEICULOS to the caller.
            setResult(RESULT_ATUALIZAR_VEICULOS)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getMapAsync delivers the map later to onMapReady; if the map fragment is not found, the safe
     * call skips it and googleMapa stays null, which makes atualizarMapa do nothing.
     */
    private fun configurarLayout() {
        try {
            (supportFragmentManager.findFragmentById(R.id.fragmentMapa) as SupportMapFragment?)?.getMapAsync(this)

            configurarToolbar()

            configurarViewPager()

            configurarModalDatas()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tabs are added in the order Resumo, Posições, Paradas, and TabLayoutMediator takes each tab
     * title from the adapter by that position.
     */
    private fun configurarViewPager() {
        try {
            val pageViewAdapter = ViewPagerGenericoAdapter(this@RotasActivity)

            binding.viewPager.adapter = pageViewAdapter

            pageViewAdapter.addFragment(ResumoHistoricoFragment(), "Resumo")
            pageViewAdapter.addFragment(PosicoesFragment(), "Posições")
            pageViewAdapter.addFragment(ParadasFragment(), "Paradas")

            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = pageViewAdapter.getTitle(position)
            }.attach()

            // Unselected tab text uses the dark color and the selected tab uses the primary color,
            // matching the indicator.
            binding.tabLayout.setTabTextColors(ContextCompat.getColor(this@RotasActivity, R.color.cor_escuro_forte), corPrimaria)
            binding.tabLayout.setSelectedTabIndicatorColor(corPrimaria)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarToolbar() {
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.icone_voltar)
            toolbar.setBackgroundColor(corPrimaria)

            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }

            toolbar.inflateMenu(R.menu.rotas_menu)
            toolbar.setOnMenuItemClickListener { item ->
                try {
                    when (item.itemId) {
                        R.id.item_menu_pdf_logica -> {
                            // The report is refused only when both lists are empty; a summary
                            // alone does not allow it.
                            if (_posicoes.value.isEmpty() && _paradas.value.isEmpty()) {
                                UtilsMobile.mostrarAlertaTemporario(0, "Não existem posições ou paradas para gerar o relatório.", this@RotasActivity)
                            } else {
                                // The one-week rule reads the fields of the date modal, not
                                // _periodo. With the checkbox off, the period is the start date.
                                if (UtilsMobileKotlin.isIntervaloDatasIgualOuMenorQueUmaSemana(
                                        modalDatasBinding.textoDataInicialLogica.text.toString(),
                                        (if (modalDatasBinding.checkBoxModalDatasLogica.isChecked) modalDatasBinding.textoDataFinalLogica else modalDatasBinding.textoDataInicialLogica).text.toString()
                                    )
                                ) {
                                    abrirWebViewPDF()
                                } else
                                    Toast.makeText(this@RotasActivity, "Para gerar o relatório, selecione um período máximo de uma semana.", Toast.LENGTH_SHORT).show()
                            }

                        }

                        // Same bottom sheet that onBotaoEscolherDataPressionado opens.
                        R.id.item_menu_calendario_logica -> dialogDatas.show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Returning false reports the menu click as not consumed.
                false
            }

            with (toolbar.findViewById<AppCompatTextView>(R.id.text_title_activity)) {
                text = getString(R.string.titulo_rotas)
                // Weight 3 lets the title take its share of the toolbar row.
                layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    3f)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Wires the date bottom sheet once: confirm button, two date fields that open pickers, and a
     * checkbox that switches between single-day and range mode.
     */
    private fun configurarModalDatas() {
        try {
            with (modalDatasBinding) {
                botaoConfirmarModalDatasLogica.setBackgroundColor(corPrimaria)

                botaoConfirmarModalDatasLogica.setOnClickListener {
                    // Each date text is joined directly to a time with no separator, e.g.
                    // dd/MM/yyyy followed by 00:00:00. With the checkbox off both ends use the
                    // start date, giving a whole single day from 00:00:00 to 23:59:59.
                    val periodo = mutableMapOf(Pair("dataInicio", "${textoDataInicialLogica.text}00:00:00"), Pair("dataFim", if (checkBoxModalDatasLogica.isChecked) "${textoDataFinalLogica.text}23:59:59" else "${textoDataInicialLogica.text}23:59:59"))

                    // The label is set before the query; retornoTrajetoVeiculo clears it again if
                    // nothing comes back.
                    _periodo.value = if (checkBoxModalDatasLogica.isChecked) "${textoDataInicialLogica.text} a ${textoDataFinalLogica.text}" else textoDataInicialLogica.text.toString()

                    // This map becomes the stored last-request body, so a reauthentication replays
                    // these dates.
                    consultarTrajetos(periodo)

                    dialogDatas.dismiss()
                }

                // Both fields start at today, so confirming without picking queries today only.
                textoDataInicialLogica.setText(dataDeHoje)

                textoDataInicialLogica.setOnClickListener {
                    abrirModalCalendario(DataSelecionada.INICIO)
                }

                textoDataFinalLogica.setText(dataDeHoje)

                textoDataFinalLogica.setOnClickListener {
                    // The end picker's minimum is the current start date in millis, so the end
                    // cannot be picked before the start.
                    abrirModalCalendario(DataSelecionada.FIM, UtilsMobileKotlin.converterDataParaMillis(modalDatasBinding.textoDataInicialLogica.text.toString()))
                }

                checkBoxModalDatasLogica.buttonTintList = ColorStateList.valueOf(corPrimaria)

                // Unchecking hides the end field but keeps its text; the confirm handler and the
                // one-week check then ignore it.
                checkBoxModalDatasLogica.setOnCheckedChangeListener { _, isChecked ->
                    textoSelecioneDataInicial.text = if (isChecked) "Selecione uma data inicial" else "Selecione uma data"

                    textoDataFinalLogica.isVisible = isChecked

                    textoSelecioneDataFinal.isVisible = isChecked
                }

                dialogDatas.setContentView(root)

                // Set on the behavior so the sheet opens fully expanded rather than at its peek
                // height.
                dialogDatas.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows progress on the main thread, then builds the HTML on an IO coroutine from the flow
     * values current at that moment. It stores the HTML through globalsLogica and opens the web
     * view with the plate and period as extras. The outer catch only covers failures before the
     * coroutine starts; errors inside it are handled by the inner catch.
     */
    private fun abrirWebViewPDF() {
        try {
            mostrarProgress(R.id.progressViewPadrao)

            jobRelatorio = CoroutineScope(Dispatchers.IO).launch {
              try {
                val intent = Intent(this@RotasActivity, WebViewRelatorioRastreamentoLogica::class.java)
                // Builds the report from positions, stops, summary, selected vehicle, the logo as
                // Base64 and the user's name, with an empty period string when _periodo is null.
                globalsLogica.gravarHtmlRelatorioPosicoes(UtilsLogica.montarRelatorioPosicoesHTML(
                    _posicoes.value,
                    _paradas.value,
                    _resumo.value,
                    classeRastreamentoLogica?.veiculoLogicaSelecionado,
                    UtilsMobileKotlin.bitmapParaBase64(globals.consultarImagemLogo()),
                    globals.consultarDadosUsuario().nome,
                    _periodo.value ?: ""))

                intent.putExtra("placa", classeRastreamentoLogica?.veiculoLogicaSelecionado?.placa)

                intent.putExtra("periodo", _periodo.value)

                // View work must run on the main thread, so hiding the progress is posted there,
                // while startActivity is called directly from the IO thread.
                runOnUiThread {
                    esconderProgress(R.id.progressViewPadrao)
                }

                startActivity(intent)
              } catch (e: Exception) {
                e.printStackTrace()
                // On any failure the progress is still hidden, so the screen is not left blocked.
                runOnUiThread {
                    esconderProgress(R.id.progressViewPadrao)
                }
              }
            }


        } catch (e: Exception) {
            esconderProgress(R.id.progressViewPadrao)
            e.printStackTrace()
        }
    }

    /**
     * The picker always opens on today, not on the date already in the field, and can never go
     * past now.
     */
    private fun abrirModalCalendario(dataSelecionada: DataSelecionada, dataMinima: Long? = null) {
        try {
            val calendario = Calendar.getInstance()

            val datePickerDialog = DatePickerDialog(this@RotasActivity, {_, ano, mes, dia ->
                try {
                    // Updates the local Calendar, though only the formatted text below is used
                    // afterwards.
                    calendario.set(ano, mes, dia)

                    // Pads single digits to two: day 5 becomes 05, day 12 stays 12.
                    val diaFormatado = if (dia.toString().length > 1) dia.toString() else String.format(Locale.getDefault(), "0%d", dia)

                    // The picker's month is zero-based, so index 2 becomes 3 and is then padded to
                    // 03.
                    val mesFormatado = if ((mes + 1).toString().length > 1) (mes + 1).toString() else String.format(Locale.getDefault(), "0%d", (mes + 1))

                    val dataFormatada = String.format(Locale.getDefault(), "%s/%s/%d", diaFormatado, mesFormatado, ano)

                    // Choosing a start date also enables the end field.
                    if (dataSelecionada == DataSelecionada.INICIO) {
                        modalDatasBinding.textoDataInicialLogica.setText(dataFormatada)
                        modalDatasBinding.textoDataFinalLogica.isEnabled = true
                    } else {
                        modalDatasBinding.textoDataFinalLogica.setText(dataFormatada)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH))

            if (dataMinima != null) {
                datePickerDialog.datePicker.minDate = dataMinima
            }

            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

            datePickerDialog.show()

            datePickerDialog.datePicker
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the caller's body into mapBodyUltimaRequisicao before adding token and vehicleId. A
     * replay after login therefore starts from the dates only and picks up the new token. The
     * caller's own map is then changed in place.
     */
    private fun consultarTrajetos(mapBody: MutableMap<String, String> = mutableMapOf()) {
        try {
            with (mapBodyUltimaRequisicao) {
                clear()
                putAll(mapBody)
            }

            // Missing tracking data sends empty strings rather than omitting the keys.
            mapBody.putAll(mapOf(
                Pair("token", classeRastreamentoLogica?.token ?: ""),
                Pair("veiculoId", classeRastreamentoLogica?.veiculoLogicaSelecionado?.id ?: "")
            ))

            repositorioLogica.consultarTrajetos(mapBody)

            // Progress is shown after the request is handed to the repository; the @Retorno
            // handlers hide it again.
            mostrarProgress(R.id.progressViewPadrao)

        } catch (e: Exception) {
            e.printStackTrace()
            esconderProgress(R.id.progressViewPadrao)
        }
    }

    /**
     * A null or blank mensagem means the call itself succeeded, and retornoTrajetos is then
     * examined. A null retornoTrajetos does nothing beyond hiding the progress. Any exception,
     * such as a logado value that is not a boolean, ends in a generic alert.
     */
    @Retorno
    fun retornoTrajetoVeiculo(eventoTrajeto: EventoTrajeto) {
        esconderProgress(R.id.progressViewPadrao)

        try {
            if (eventoTrajeto.mensagem.isNullOrBlank()) {
                eventoTrajeto.retornoTrajetos?.also { retornoTrajetos ->
                    if (retornoTrajetos["logado"]?.asBoolean == true) {
                        // Gson maps the relatorio element onto ClasseRelatorioLogica; a missing
                        // element gives null, and the lists below fall back to empty.
                        val relatorioLogica = gson.fromJson(retornoTrajetos["relatorio"], ClasseRelatorioLogica::class.java)

                        _resumo.value = relatorioLogica?.resumo

                        // Both lists are stored reversed relative to the server's order.
                        _posicoes.value = relatorioLogica?.posicoes?.reversed() ?: listOf()

                        _paradas.value = relatorioLogica?.paradas?.reversed() ?: listOf()

                        if (_posicoes.value.isEmpty() && _paradas.value.isEmpty()) {
                            _periodo.value = null
                        }

                    } else {
                        // Sessão expirada: tenta novo login automático quando configurado
                        if (classeRastreamentoLogica?.classeConfiguracaoLogica?.isLoginAutomatico == true || globalsLogica.isLoginAutomatico) {
                            autenticarUsuario()
                        } else {
                            // Without automatic login, the alert's button returns
                            // RESULT_REFAZER_LOGIN so the caller can ask for a new login.
                            UtilsMobile.mostrarAlertaComBotao("Sessão expirada", "Faça login novamente para continuar", { _, _ ->
                                setResult(RESULT_REFAZER_LOGIN)
                                finish()
                            }, this@RotasActivity)
                        }
                    }
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(0, eventoTrajeto.mensagem, this@RotasActivity)
            }
        } catch (e: Exception) {
            UtilsMobile.mostrarAlertaComBotao("Atenção", "Não foi possível obter as informações de rastreamento para o veículo", null, this@RotasActivity)
            e.printStackTrace()
        }
    }

    /**
     * Sends the stored login, password and the configuration's integration token; the answer
     * arrives in retornoAutenticacao.
     */
    private fun autenticarUsuario() {
        try {
            mostrarProgress(R.id.progressViewPadrao)

            val mapa = HashMap<String, String>()
            mapa["usuario"] = globalsLogica.consultarLoginLogica()
            mapa["senha"] = globalsLogica.consultarSenhaLogica()
            mapa["tokenIntegracao"] = classeRastreamentoLogica?.classeConfiguracaoLogica?.token ?: ""

            repositorioLogica.autenticarUsuarioLogica(mapa)

        } catch (e: Exception) {
            esconderProgress(R.id.progressViewPadrao)
            e.printStackTrace()
        }
    }

    /**
     * Only a null mensagem counts as no error here, unlike retornoTrajetoVeiculo, so an empty
     * message string still goes to the alert. A non-blank token is written into
     * classeRastreamentoLogica before the last query is replayed.
     */
    @Retorno
    @Suppress("USELESS_CAST")
    fun retornoAutenticacao(autenticacao: EventoAutenticacaoLogica) {
        esconderProgress(R.id.progressViewPadrao)
        try {
            if (autenticacao.mensagem == null) {
                val logado = autenticacao.retornoLogin["logado"] as JsonElement?

                if (logado?.asBoolean == true) {
                    val token = (autenticacao.retornoLogin["token"] as JsonElement?)?.asString ?: ""

                    if (!token.isBlank()) {
                        classeRastreamentoLogica?.token = token
                        // This resends a copy of the stored map from the last query with the new
                        // token. consultarTrajetos adds the token and vehicle id to it again.
                        consultarTrajetos(mapBodyUltimaRequisicao.toMutableMap())
                    } else {
                        UtilsMobile.mostrarAlertaTemporario(0, "Não foi possível realizar login, tente novamente.", this@RotasActivity)
                    }
                } else {
                    // If the response has no mensagem key, asString throws and the catch shows the
                    // generic login alert instead.
                    UtilsMobile.mostrarAlertaTemporario(0, autenticacao.retornoLogin["mensagem"].asString, this@RotasActivity)
                }
            } else {
                UtilsMobile.mostrarAlertaTemporario(0, autenticacao.mensagem, this@RotasActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível realizar login, tente novamente", null, this@RotasActivity)
        }
    }

    /**
     * Clears every marker, then places one pin at the given point with zoom 17, using the
     * ignition-on or ignition-off icon. Before the map is ready, googleMapa is null and the call
     * does nothing.
     */
    override fun atualizarMapa(latLng: LatLng, isIgnicaoLigada: Boolean) {
        try {
            googleMapa?.let {mapa ->
                mapa.clear()

                val camera = CameraUpdateFactory.newLatLngZoom(latLng, 17f)

                mapa.animateCamera(camera)

                mapa.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(
                            when (isIgnicaoLigada) {
                                true -> R.drawable.icone_pin_veiculo_ligado
                                else -> R.drawable.icone_pin_veiculo_desligado
                            }
                        ))
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets the fragments open the same date bottom sheet as the toolbar calendar item.
     */
    override fun onBotaoEscolherDataPressionado() {
        dialogDatas.show()
    }

    /**
     * Tells the picker callback which field to write; only INICIO also enables the end field.
     */
    enum class DataSelecionada {
        INICIO, FIM
    }

    /**
     * Stores the map, then waits for the map-loaded callback before fitting the BordasBrasil
     * bounds with zero padding, since bounds-based camera updates need the map laid out first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            googleMapa = googleMap.apply {
                setOnMapLoadedCallback {
                    googleMapa?.let {
                        val camera = CameraUpdateFactory.newLatLngBounds(BordasBrasil.latLng, 0)
                        it.animateCamera(camera)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
