/*
 * Loads report HTML from the caller into a WebView. The toolbar's save button hands the rendered
 * page to Android's print framework, where it can be saved as a PDF. The webView field is shared
 * by onCreate and salvarPDF.
 */
package br.com.norvolin.modulopowerv2.controller;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulopowerv2.R;

/** Shows the history report (HTML in "HTML_PDF") and saves it as a PDF through the print service. */
public class WebViewRelatorioPDFPower extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_generica);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> finish());
            toolbar.setBackgroundColor(corPrimaria);
            toolbar.setTitle("Relatório");
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.cor_branca));
            View botaoSalvar = findViewById(R.id.botaoCustomizavelToolbarSimples);
            botaoSalvar.setVisibility(View.VISIBLE);
            botaoSalvar.setOnClickListener(view -> salvarPDF());

            webView = findViewById(R.id.webViewGenerica);
            // A plain WebViewClient keeps link taps inside this WebView instead of passing them to
            // a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
            // A null base URL loads the HTML as inline data, so relative links and images have no
            // origin to resolve against.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("HTML_PDF"), "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void salvarPDF() {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            // The same name labels both the print job and the document; default PrintAttributes
            // leave page size and margins to the print dialog.
            printManager.print("Relatorio_Power", webView.createPrintDocumentAdapter("Relatorio_Power"), new PrintAttributes.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
