/*
 * Shows a stored HTML positions report in a WebView and lets the user print or save it through the
 * system print service. onCreate reads the HTML from GlobalsLogica and the plate and period from
 * the intent, then styles the toolbar and loads the page. The print button names the job from the
 * plate and period. onDestroy overwrites the stored HTML, so it has to be written before each
 * opening.
 */
package br.com.norvolin.modulorastreamentologica.controllers

import android.content.Context
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import br.com.norvolin.genericos.R
import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.genericos.util.UtilsMobile
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica

class WebViewRelatorioRastreamentoLogica : BaseActivity() {
    /**
     * Views are looked up lazily, so they resolve only after setContentView has run in onCreate.
     */
    private val toolbar: Toolbar by lazy {
        findViewById(R.id.toolbar)
    }
    private val webView: WebView by lazy {
        findViewById(R.id.webViewGenerica)
    }
    private val globalsLogica: GlobalsLogica by lazy {
        GlobalsLogica(this)
    }

    private var htmlPdf: String = ""
    private var placa: String = ""
    private var periodo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_web_view_generica)

            window.statusBarColor = corPrimaria

            htmlPdf = globalsLogica.consultarHtmlRelatorioPosicoes()

            // Without extras the user is warned, yet the report still loads, and plate and period
            // stay empty in the print names.
            if (intent.extras != null) {
                placa = intent.getStringExtra("placa") ?: ""
                periodo = intent.getStringExtra("periodo") ?: ""
            } else {
                Toast.makeText(
                    this,
                    "Falha ao acessar relatório.",
                    Toast.LENGTH_LONG
                ).show()
            }

            // Both run after htmlPdf is read, because configurarComponentesTela loads that string
            // into the page.
            capturarComponentesTela()
            configurarComponentesTela()

        } catch (e: Exception) {
            // Any failure is only logged; the activity stays open with whatever setup had already
            // finished.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        globalsLogica.gravarHtmlRelatorioPosicoes("")
    }

    private fun capturarComponentesTela() {
        try {
            toolbar.navigationIcon = ResourcesCompat.getDrawable(
                resources, R.drawable.icone_voltar, null
            )

            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }

            // The toolbar's optional button is made visible and starts printing of the loaded
            // page.
            findViewById<AppCompatImageView>(R.id.botaoCustomizavelToolbarSimples).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    printPDF()
                }
            }

            toolbar.setBackgroundColor(corPrimaria)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun configurarComponentesTela() {
        try {
            webView.webViewClient = WebViewClient()
            webView.settings.domStorageEnabled = true
            webView.settings.javaScriptEnabled = true
            // Pinch zoom is on while the on-screen zoom buttons stay hidden.
            webView.settings.setSupportZoom(true)
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false

            // With a null base URL and a null history URL, the HTML string is loaded as the page
            // content.
            webView.loadDataWithBaseURL(
                null,
                htmlPdf,
                "text/html",
                "UTF-8",
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun printPDF(): PrintJob {
        val printManager: PrintManager = webView.context
            .getSystemService(Context.PRINT_SERVICE) as PrintManager
        val printAdapter: PrintDocumentAdapter = webView.createPrintDocumentAdapter(
            "Relatorio_${placa}_${periodo}"
        )

        // The job name passes periodo through removerCaracteresEspeciais, while the document name
        // above uses it as it is.
        return printManager.print(
            "Relatorio_${placa}_${UtilsMobile.removerCaracteresEspeciais(periodo)}",
            printAdapter, PrintAttributes.Builder().build()
        )
    }

}
