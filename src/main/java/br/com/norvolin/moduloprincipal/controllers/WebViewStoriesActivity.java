package br.com.norvolin.moduloprincipal.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.moduloprincipal.R;

public class WebViewStoriesActivity extends BaseActivity implements View.OnClickListener {
    private WebView webViewGenerica;
    private Toolbar toolbar;
    private AppCompatImageView botaoCompartilharToolbar;
    private AppCompatTextView txtTituloActivity;
    /**
     * url keeps the raw extra and is what compartilharLinkExterno shares, while newUrl may carry
     * the viewer prefix.
     */
    private String url, tituloToolbarLinkExterno;
    public String newUrl;
    /**
     * Set in verificarIntent before abrirDocumento reads it, so abrirDocumento relies on being
     * called through verificarIntent.
     */
    private Boolean pdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_webview_stories);
            getWindow().setStatusBarColor(corPrimaria);
            capturarComponentesTela();
            configurarComponentesTela();
            verificarIntent();
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void capturarComponentesTela() {
        try {
            toolbar = findViewById(R.id.toolbar);
            txtTituloActivity = findViewById(R.id.text_title_activity);
            webViewGenerica = findViewById(R.id.webViewStories);
            botaoCompartilharToolbar = findViewById(R.id.botaoCustomizavelToolbarSimples);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private void configurarComponentesTela() {
        try {
            this.setSupportActionBar(toolbar);
            txtTituloActivity.setText("Link Stories");
            toolbar.setNavigationIcon(R.drawable.icone_voltar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toolbar.setBackgroundColor(corPrimaria);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    public void verificarIntent(){
        try {
            url = getIntent().getStringExtra("url");
            // Defaults to false when the caller does not pass "isPdf".
            pdf = getIntent().getBooleanExtra("isPdf", false);
            newUrl = url;
            if (pdf){
                // When "isPdf" is set, the URL gets the viewer prefix here, and abrirDocumento
                // leaves it as it is.
                newUrl = "http://docs.google.com/gview?embedded=true&url=" + url;
            }
            abrirDocumento(newUrl);
        } catch (Exception erro) {
            // Only errors thrown here reach this toast, because abrirDocumento catches and prints
            // its own.
            Toast.makeText(this, "Erro ao abrir link externo.", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirDocumento(String url) {
        try {
            // Shown before loading starts and hidden by the MyWebViewClient callbacks.
            mostrarProgress(R.id.progressViewPadrao);
            webViewGenerica.setWebViewClient(new MyWebViewClient());
            webViewGenerica.getSettings().setDomStorageEnabled(true);
            webViewGenerica.getSettings().setJavaScriptEnabled(true);
            // Example: isPdf false with url "x/file.pdf?v=1" matches on contains and loads the
            // https viewer address. With isPdf true the address is already prefixed and is loaded
            // unchanged.
            if (!pdf && url.contains(".pdf")){
                webViewGenerica.loadUrl("https://docs.google.com/gview?embedded=true&url=" + url);
            } else {
                webViewGenerica.loadUrl(url);
            }
            webViewGenerica.forceLayout();
        }catch (Exception erro){
            erro.printStackTrace();
        }
    }

    public void compartilharLinkExterno(){
        try {
            // Shares the raw url, not the viewer-wrapped address, as plain text through a system
            // chooser.
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_TEXT, url);
            Intent shareIntent = Intent.createChooser(i, "Escolha um App para compartilhar o link:");
            startActivity(shareIntent);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            v.getId();
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // After the back step the screen is closed explicitly, then slides down while the next
            // screen stays still.
            finish();
            overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
        } catch (Exception erro) {
            erro.printStackTrace();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("whatsapp://")){
                esconderProgress(br.com.norvolin.moduloassistenciamck.R.id.progressViewPadrao);
                String req = url.split("=")[1];
                String reqNumber = req.split("&")[0];
                String urlWhatsappApp = "https://api.whatsapp.com/send?phone=+" + reqNumber;
                try {
                    // Throws NameNotFoundException when the WhatsApp package is not installed,
                    // which returns true so the WebView loads nothing.
                    getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(urlWhatsappApp));
                    startActivity(browserIntent);
                    // The stories screen closes after handing the link to the other app.
                    onBackPressed();
                    return false;
                } catch (ActivityNotFoundException ane){
                    Toast.makeText(WebViewStoriesActivity.this, "WhatsApp não está instalado.", Toast.LENGTH_SHORT).show();
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return true;
                }
            }
            // Any other link is loaded in this same WebView, and returning true tells the WebView
            // the app handled the navigation itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            esconderProgress(br.com.norvolin.moduloassistenciamck.R.id.progressViewPadrao);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Network-level load failures show the error's toString to the user.
            Toast.makeText(WebViewStoriesActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            esconderProgress(br.com.norvolin.moduloassistenciamck.R.id.progressViewPadrao);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error responses only hide the progress view, with no message.
            esconderProgress(br.com.norvolin.moduloassistenciamck.R.id.progressViewPadrao);
        }

    }

}
