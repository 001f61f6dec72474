package br.com.norvolin.modulopowerv2.controller;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulopowerv2.R;

/** Shows the history report (HTML in "HTML_PDF") and saves it as a PDF through the print service. */
public class WebViewRelatorioPDFPower extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_relatorio_pdf_power);
        getWindow().setStatusBarColor(corPrimaria);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(view -> finish());
            toolbar.setBackgroundColor(corPrimaria);
            toolbar.inflateMenu(R.menu.menu_relatorio_power);
            toolbar.setOnMenuItemClickListener(item -> {
                salvarPDF();
                return true;
            });
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText("Relatório");

            webView = findViewById(R.id.webViewRelatorioPower);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("HTML_PDF"), "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void salvarPDF() {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            printManager.print("Relatorio_Power", webView.createPrintDocumentAdapter("Relatorio_Power"), new PrintAttributes.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
