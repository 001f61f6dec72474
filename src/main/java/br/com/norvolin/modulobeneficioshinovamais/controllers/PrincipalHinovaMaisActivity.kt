/*
 * Builds a benefits home screen. It reads a ConfiguracaoHinovaMais from the launching Intent, and
 * only when that is present and filled does it build a repository and a
 * PrincipalHinovaMaisViewModel, subscribe to the view model's four LiveData streams and set up the
 * toolbar, lists and empty-state placeholders. Each emission fills its adapter, hides the matching
 * placeholder and shows the list, and the featured stream also starts the auto-scrolling carousel.
 * The activity is on the module bus only between onStart and onStop, and onDestroy tears down the
 * carousel timer, the observers and the view model's bus registration.
 */
package br.com.norvolin.modulobeneficioshinovamais.controllers

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.util.BusProviderModulos
import br.com.norvolin.genericos.util.Globals
import br.com.norvolin.genericos.util.IndicadorDecoracaoCircular
import br.com.norvolin.genericos.util.Localizacao
import br.com.norvolin.modulobeneficioshinovamais.R
import br.com.norvolin.modulobeneficioshinovamais.adapters.CategoriasSimplesAdapter
import br.com.norvolin.modulobeneficioshinovamais.adapters.OrganizacoesAdapter
import br.com.norvolin.modulobeneficioshinovamais.adapters.OrganizacoesDestaqueAdapter
import br.com.norvolin.modulobeneficioshinovamais.databinding.ActivityPrincipalHinovaMaisBinding
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.ConfiguracaoHinovaMais
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao
import br.com.norvolin.modulobeneficioshinovamais.repositorio.HinovaMaisRepositorio
import br.com.norvolin.modulobeneficioshinovamais.utils.CarrosselLayoutManager
import br.com.norvolin.modulobeneficioshinovamais.utils.Constantes
import br.com.norvolin.modulobeneficioshinovamais.utils.ScrollAutomaticoManager
import java.io.Serializable

class PrincipalHinovaMaisActivity : BaseActivity() {

    /**
     * Inflated on first access, which is the setContentView call in onCreate, so every later
     * binding use sees the same view tree.
     */
    private val binding by lazy { ActivityPrincipalHinovaMaisBinding.inflate(layoutInflater) }
    private val globals by lazy { Globals(this) }

    /**
     * Assigned only when the intent carries a filled configuration, so any code that reads it must
     * run after that check or test isInitialized, as onDestroy does.
     */
    private lateinit var viewModel: PrincipalHinovaMaisViewModel

    /**
     * Each of these three lazy properties calls the factory separately, so the three lists never
     * share one adapter instance.
     */
    private val adapterOrganizacoesProximas by lazy { configurarAdapterOrganizacoes() }
    private val adapterOrganizacoesRecentes by lazy { configurarAdapterOrganizacoes() }
    private val adapterOrganizacoesDestaque by lazy { configurarAdapterOrganizacoes() }
    /**
     * Built eagerly and starts with no categories, so the category list is empty until
     * observarCategorias receives data.
     */
    private val adapterCategoriasSimples = CategoriasSimplesAdapter(listOf(), this)

    /**
     * Lazy so corSecundaria is read only when configurarRecyclerViews first attaches the carousel
     * adapter, after onCreate has started, and not while the activity object is being constructed.
     */
    private val adapterOrganizacoesDestaquePrincipal by lazy {
        OrganizacoesDestaqueAdapter(emptyArray(), corSecundaria)
    }

    /**
     * Set in configurarRecyclerViews and used by the featured-organizations observer, so layout
     * setup has to create it before that observer delivers data.
     */
    private lateinit var scrollAutomaticoManager: ScrollAutomaticoManager

    // Instance do ItemDecorator criada uma única vez
    private val itemDecorator by lazy { IndicadorDecoracaoCircular(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(binding.root)
            // The status bar takes the same primary colour that is applied later to the toolbar
            // and icons.
            window.statusBarColor = corPrimaria

            // From API 33 the typed overload of getSerializableExtra is used, and older releases
            // fall back to the untyped call plus a cast. On that older path, a missing extra makes
            // the cast throw, and the catch below leaves only the bare content view on screen.
            val configuracaoHinovaMais =
                if (Build.VERSION.SDK_INT >= 33) {
                    intent.getSerializableExtra(
                        "configuracaoHinovaMais",
                        ConfiguracaoHinovaMais::class.java
                    )
                } else {
                    intent.getSerializableExtra("configuracaoHinovaMais") as ConfiguracaoHinovaMais
                }

            // Without a filled configuration nothing else is set up: no view model, no observers
            // and no layout configuration, so the screen stays as inflated.
            if (configuracaoHinovaMais != null && configuracaoHinovaMais.isConfiguracoesPreenchidas()) {

                // A null connection URL is passed to the repository as an empty string.
                val repositorioHinovaMais =
                    HinovaMaisRepositorio(this, configuracaoHinovaMais.urlConexao?: "")

                // The device location is read once here, at construction, and handed to the view
                // model together with the configuration and repository.
                viewModel = PrincipalHinovaMaisViewModel(
                    configuracaoHinovaMais, repositorioHinovaMais, Localizacao(this).localizacao
                )
                // Observers are registered before configurarLayout runs, but LiveData delivers
                // values only once the activity reaches the started state, after onCreate returns.
                // By then scrollAutomaticoManager and the adapters are already attached.
                observarOrganizacoesProximas(viewModel = viewModel)
                observarOrganizacoesRecentes(viewModel = viewModel)
                observarOrganizacoesDestaque(viewModel = viewModel)
                observarCategorias(viewModel = viewModel)

                configurarLayout()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
        // Bus registration covers only the visible period; onStop removes it again.
        BusProviderModulos.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        BusProviderModulos.getInstance().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sem configuração válida o viewModel não chega a ser criado
        if (!::viewModel.isInitialized) return
        // The carousel's timer would keep running, and holding this screen, after it is closed
        if (::scrollAutomaticoManager.isInitialized) scrollAutomaticoManager.pararAutoScroll()
        // Removes this activity's observers from all four streams the screen subscribed to in
        // onCreate.
        viewModel.apply {
            categorias.removeObservers(this@PrincipalHinovaMaisActivity)
            organizacoesDestaque.removeObservers(this@PrincipalHinovaMaisActivity)
            organizacoesProximas.removeObservers(this@PrincipalHinovaMaisActivity)
            organizacoesRecentes.removeObservers(this@PrincipalHinovaMaisActivity)
        }
        // Built by hand, the view model never reaches onCleared: its bus registration ends here
        BusProviderModulos.getInstance().unregister(viewModel)
    }

    private fun configurarLayout() {
        try {
            configurarToolbar()

            binding.textoLocalizacao.text =
                "Rua das Flores, 123 - Centro / Cidade Modelo - Estado Exemplo, 0..."

            // mutate gives each drawable its own state, so tinting these icons does not change
            // other views that use the same drawable resource.
            binding.imageViewIconeFavorito.drawable.mutate().setTint(corPrimaria)
            binding.imageViewIconeLocalizacao.drawable.mutate().setTint(corPrimaria)
            binding.imageViewExpandirEndereco.drawable.mutate().setTint(corPrimaria)

            // The favourites click is wired only on this path, which runs after viewModel has been
            // assigned, so abrirTelaFavoritos can read it.
            binding.linearFavoritosHinovaMais.setOnClickListener {
                abrirTelaFavoritos()
            }

            // The lists and carousel are set up first, then each placeholder gets its image. A
            // placeholder stays in place until its stream first emits.
            configurarRecyclerViews(binding)
            configurarEmptyStateOrganizacaoProxima(binding)
            configurarEmptyStateOrganizacaoDestaque(binding)
            configurarEmptyStateOrganizacaoRecente(binding)
            configurarEmptyStateCategoriasSimples(binding)
            configurarEmptyStateOrganizacaoDestaquePrincipal(binding)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observarCategorias(viewModel: PrincipalHinovaMaisViewModel) {
        try {
            // Keeps only category titles that have an icon in ICONES_CATEGORIAS and appends one
            // empty string. For example, titles A, B and X with only A and B in the map reach the
            // adapter as A, B and "". An empty result still hides the placeholder, because the
            // adapter always gets at least that last entry.
            viewModel.categorias.observe(this) { categorias ->
                val categoriasHinovaMais =
                    categorias
                        .map { it.title }
                        .filter { it in Constantes.ICONES_CATEGORIAS.keys }

                adapterCategoriasSimples.atualizarCategorias(categoriasHinovaMais.plus(""))
                binding.emptyStateCategoriaSimples.root.setVisibility(View.GONE)
                binding.recyclerCategoriasSimples.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observarOrganizacoesDestaque(viewModel: PrincipalHinovaMaisViewModel) {
        try {
            viewModel.organizacoesDestaque.observe(this) { organizacoes ->
                adapterOrganizacoesDestaquePrincipal.atualizarOrganizacoes(organizacoes)
                // take cuts the list to NUMERO_ITENS_ORGANIZACAO_TELA_INICIAL and a default
                // Organizacao is appended. With 8 organizations and a limit of 5, the adapter gets
                // 6 items: the first 5 plus the default one. With none, it gets only the default
                // item.
                adapterOrganizacoesDestaque.atualizarOrganizacoes(
                    organizacoes.take(Constantes.NUMERO_ITENS_ORGANIZACAO_TELA_INICIAL).toTypedArray()
                        .plus(Organizacao())
                )
                // INVISIBLE, unlike the GONE used for the other placeholders, keeps the carousel
                // placeholder's space in the layout.
                binding.emptyStateOrganizacaoDestaquePrincipal.root.setVisibility(View.INVISIBLE)
                binding.recyclerOrganizacoesDestaquePrincipal.setVisibility(View.VISIBLE)
                // Runs on every emission of the featured stream, not just the first one.
                scrollAutomaticoManager.startAutoScroll() // Inicia o scroll automático
                binding.emptyStateOrganizacaoDestaque.root.setVisibility(View.GONE)
                binding.recyclerOrganizacoesDestaque.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observarOrganizacoesProximas(viewModel: PrincipalHinovaMaisViewModel) {
        try {
            viewModel.organizacoesProximas.observe(this) { organizacoes ->
                adapterOrganizacoesProximas.atualizarOrganizacoes(
                    organizacoes.take(Constantes.NUMERO_ITENS_ORGANIZACAO_TELA_INICIAL).toTypedArray()
                        .plus(Organizacao())
                )
                binding.emptyStateOrganizacaoProximaAVoce.root.setVisibility(View.GONE)
                binding.recyclerOrganizacoesProximas.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observarOrganizacoesRecentes(viewModel: PrincipalHinovaMaisViewModel) {
        try {
            viewModel.organizacoesRecentes.observe(this) { organizacoes ->
                adapterOrganizacoesRecentes.atualizarOrganizacoes(
                    organizacoes.take(Constantes.NUMERO_ITENS_ORGANIZACAO_TELA_INICIAL).toTypedArray()
                        .plus(Organizacao())
                )
                binding.emptyStateOrganizacaoRecentes.root.setVisibility(View.GONE)
                binding.recyclerOrganizacoesRecentes.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarRecyclerViews(binding: ActivityPrincipalHinovaMaisBinding) {
        try {
            // Usa CarrosselLayoutManager horizontal no carrossel de destaques
            val layoutManager = CarrosselLayoutManager(
                context = this,
                orientation = LinearLayoutManager.HORIZONTAL,
                reverseLayout = false
            )
            // Only the carousel gets a layout manager here, so the other three lists rely on
            // whatever the layout XML sets for them.
            binding.recyclerOrganizacoesDestaquePrincipal.layoutManager = layoutManager

            // Define o adapter do carrossel de destaques
            binding.recyclerOrganizacoesDestaquePrincipal.adapter =
                adapterOrganizacoesDestaquePrincipal

            // Adiciona o ItemDecorator criado uma única vez
            binding.recyclerOrganizacoesDestaquePrincipal.addItemDecoration(itemDecorator)

            // Configurar os demais RecyclerViews
            binding.recyclerOrganizacoesProximas.adapter = adapterOrganizacoesProximas
            binding.recyclerOrganizacoesRecentes.adapter = adapterOrganizacoesRecentes
            binding.recyclerOrganizacoesDestaque.adapter = adapterOrganizacoesDestaque
            binding.recyclerCategoriasSimples.adapter = adapterCategoriasSimples

            // Configura o ScrollAutomaticoManager
            scrollAutomaticoManager = ScrollAutomaticoManager(
                recyclerView = binding.recyclerOrganizacoesDestaquePrincipal,
                intervaloEntreScrolls = Constantes.INTERVALO_SCROLL_AUTOMATICO,
                delayScrollInicial = 3000
            )

            // Repassa as mudanças de estado do scroll ao ScrollAutomaticoManager
            binding.recyclerOrganizacoesDestaquePrincipal.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                // Every scroll-state change on the carousel, whether from a user drag or a
                // programmatic scroll, is forwarded so the manager can react to it.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    scrollAutomaticoManager.onScrollStateChanged(newState)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarEmptyStateOrganizacaoProxima(binding: ActivityPrincipalHinovaMaisBinding) {
        try {
            // The placeholder shows the logo bitmap from Globals. FIT_XY stretches it to the view
            // bounds without keeping its aspect ratio.
            binding.emptyStateOrganizacaoProximaAVoce.imageViewLogoOrganizacao.apply {
                setImageDrawable(
                    BitmapDrawable(
                        resources,
                        globals.consultarImagemLogo()
                    )
                )
                scaleType = ImageView.ScaleType.FIT_XY
                visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarEmptyStateOrganizacaoDestaque(binding: ActivityPrincipalHinovaMaisBinding) {
        try {
            // Same logo placeholder as the nearby list, applied to the featured list.
            binding.emptyStateOrganizacaoDestaque.imageViewLogoOrganizacao.apply {
                setImageDrawable(
                    BitmapDrawable(
                        resources,
                        globals.consultarImagemLogo()
                    )
                )
                scaleType = ImageView.ScaleType.FIT_XY
                visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarEmptyStateOrganizacaoRecente(binding: ActivityPrincipalHinovaMaisBinding) {
        try {
            // Same logo placeholder, applied to the recent list.
            binding.emptyStateOrganizacaoRecentes.imageViewLogoOrganizacao.apply {
                setImageDrawable(
                    BitmapDrawable(
                        resources,
                        globals.consultarImagemLogo()
                    )
                )
                scaleType = ImageView.ScaleType.FIT_XY
                visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarEmptyStateCategoriasSimples(binding: ActivityPrincipalHinovaMaisBinding) {
        try {
            // Unlike the organization placeholders, the category placeholder uses the bundled
            // icone_logo resource rather than the bitmap from Globals.
            binding.emptyStateCategoriaSimples.imageViewIconeCategoriaSimples.apply {
                setImageResource(R.drawable.icone_logo)
                visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarEmptyStateOrganizacaoDestaquePrincipal(binding: ActivityPrincipalHinovaMaisBinding) {
        try {
            binding.emptyStateOrganizacaoDestaquePrincipal.apply {
                // The carousel placeholder stretches the Globals logo as its background and uses
                // icone_logo for its cover.
                imageViewBackgroundOrganizacaoDestaque.setImageDrawable(
                    BitmapDrawable(
                        resources,
                        globals.consultarImagemLogo()
                    )
                )
                imageViewBackgroundOrganizacaoDestaque.scaleType = ImageView.ScaleType.FIT_XY
                imageViewCoverOrganizacaoDestaque.setImageResource(R.drawable.icone_logo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun configurarToolbar() {
        try {
            // The toolbar and title are looked up with findViewById by id, not through the
            // binding.
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            val textTitleView = findViewById<AppCompatTextView>(R.id.text_title_activity)

            textTitleView.text = getString(R.string.texto_hinova_mais)

            // setSupportActionBar runs before the navigation icon and listener are set on the same
            // toolbar.
            setSupportActionBar(toolbar)
            toolbar.apply {
                navigationIcon =
                    AppCompatResources.getDrawable(
                        this@PrincipalHinovaMaisActivity,
                        R.drawable.icone_voltar
                    )
                // Back navigation goes through onBackPressedDispatcher, so any registered back
                // callbacks run before the activity finishes.
                setNavigationOnClickListener {
                    this@PrincipalHinovaMaisActivity.onBackPressedDispatcher.onBackPressed()
                }
            }

            toolbar.setBackgroundColor(corPrimaria)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun abrirTelaFavoritos() {
        try {
            val intent = Intent(this, FavoritosHinovaMaisActivity::class.java).apply {
                // Passes the current featured value, which is null if that stream has not emitted
                // yet, under the key "organizacoes", and passes the same configuration under the
                // key the target reads it from.
                putExtra("organizacoes", viewModel.organizacoesDestaque.value as Serializable?)
                putExtra(
                    "configuracaoHinovaMais",
                    viewModel.configuracaoHinovaMais
                )
            }

            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every call builds a new adapter with no organizations, the primary colour and a fresh
     * BitmapDrawable of the Globals logo, so each of the three lazy adapters fetches the logo on
     * its own.
     */
    private fun configurarAdapterOrganizacoes() =
        OrganizacoesAdapter(
            organizacoes = emptyArray(),
            corPrimaria = corPrimaria,
            iconePrincipalAssociacao = BitmapDrawable(resources, globals.consultarImagemLogo())
        )
}
