/*
 * Screen listing favourite organizations received in the intent, which passes heart taps to a view
 * model and applies its answers to the list. onCreate reads the organizations and configuration
 * extras, then builds the view model with a repository for the configured URL. After that,
 * configurarLayout sets up the toolbar, attaches the adapter and starts collecting
 * organizacaoEstadoFavorito, whose (id, flag) pairs go to the adapter. onDestroy stops that
 * collection and unregisters the view model from the bus. organizacoes must be assigned before
 * adapterOrganizacoes is first read, because the lazy builder reads it.
 */
package br.com.norvolin.modulobeneficioshinovamais.controllers

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.util.BusProviderModulos
import br.com.norvolin.genericos.util.Globals
import br.com.norvolin.modulobeneficioshinovamais.R
import br.com.norvolin.modulobeneficioshinovamais.adapters.OrganizacaoInterface
import br.com.norvolin.modulobeneficioshinovamais.adapters.OrganizacoesVerticalAdapter
import br.com.norvolin.modulobeneficioshinovamais.databinding.ActivityFavoritosHinovaMaisBinding
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.ConfiguracaoHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao
import br.com.norvolin.modulobeneficioshinovamais.repositorio.HinovaMaisRepositorio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class FavoritosHinovaMaisActivity : BaseActivity(), OrganizacaoInterface {

    private val binding by lazy { ActivityFavoritosHinovaMaisBinding.inflate(layoutInflater) }
    private lateinit var viewModel: FavoritosHinovaMaisViewModel
    private lateinit var organizacoes: Array<Organizacao>
    private lateinit var configuracaoHinovaMais: ConfiguracaoHinovaMais
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val textoTituloActivity: AppCompatTextView by lazy { findViewById(R.id.text_title_activity) }
    private val globals: Globals by lazy { Globals(this@FavoritosHinovaMaisActivity) }
    private var jobEstadoFavorito: Job? = null
    /**
     * Built on first access, which happens in configurarLayout after organizacoes is assigned.
     * Reading it earlier would reach the lateinit organizacoes before it holds a value.
     */
    internal val adapterOrganizacoes: OrganizacoesVerticalAdapter by lazy { configurarAdapterOrganizacoes() }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(binding.root)
            window.statusBarColor = corPrimaria
            // On API 33 and above the typed lookup is used, and a missing extra falls back to an
            // empty array or a default configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                organizacoes = intent.getSerializableExtra(
                    "organizacoes",
                    Array<Organizacao>::class.java
                ) ?: arrayOf()
                configuracaoHinovaMais = intent.getSerializableExtra(
                    "configuracaoHinovaMais",
                    ConfiguracaoHinovaMais::class.java
                ) ?: ConfiguracaoHinovaMais()
            } else {
                organizacoes = intent.getSerializableExtra("organizacoes") as Array<Organizacao>
                configuracaoHinovaMais =
                    intent.getSerializableExtra("configuracaoHinovaMais") as ConfiguracaoHinovaMais
            }
            viewModel = FavoritosHinovaMaisViewModel(
                configuracaoHinovaMais = configuracaoHinovaMais,
                repositorio = HinovaMaisRepositorio(this, configuracaoHinovaMais.urlConexao ?: "")
            )
            // Runs last, because the adapter and the collector both read organizacoes and
            // viewModel.
            configurarLayout()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarLayout() {
        try {
            textoTituloActivity.text = getString(R.string.texto_hinova_mais)
            toolbar.apply {
                setSupportActionBar(this)
                navigationIcon = AppCompatResources.getDrawable(this@FavoritosHinovaMaisActivity, R.drawable.icone_voltar)
                setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
                setBackgroundColor(corPrimaria)
            }
            binding.recyclerViewTodasOrganizacoes.adapter = adapterOrganizacoes
            // This scope is not tied to the activity lifecycle, so the collecting job is cancelled
            // in onDestroy. Main.immediate applies each state as it is set, so two answers in a
            // row are not merged into the last one.
            jobEstadoFavorito = CoroutineScope(Dispatchers.Main.immediate).launch {
                // Each emission is destructured into the organization id and its new favourite
                // flag.
                viewModel.organizacaoEstadoFavorito.collectLatest { (id, favoritadoOuDesfavoritado) ->
                    adapterOrganizacoes.mudarEstadoFavoritoOrganizacao(id, favoritadoOuDesfavoritado)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarAdapterOrganizacoes(): OrganizacoesVerticalAdapter {
        return OrganizacoesVerticalAdapter(
            organizacoes = organizacoes,
            corSecundaria = corSecundaria,
            iconePrincipalAssociacao = BitmapDrawable(resources, globals.consultarImagemLogo()),
            organizacaoInterface = this@FavoritosHinovaMaisActivity
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard skips unregistering when onCreate failed before the view model was assigned.
        jobEstadoFavorito?.cancel()
        // Built by hand, the view model never reaches onCleared: its bus registration ends here
        if (::viewModel.isInitialized) BusProviderModulos.getInstance().unregister(viewModel)
    }

    /**
     * Called from the adapter with the current flag, not a toggled one. The list changes only when
     * the view model emits on organizacaoEstadoFavorito.
     */
    override fun favoritarOrganizacao(idOrganizacao: Int, isFavorited: Boolean) {
        viewModel.mudarEstadoFavoritoOrganizacao(idOrganizacao, isFavorited)
    }
}
