/*
 * Base for screens that show one web page. A subclass supplies titulo() and endereco(), and
 * onCreate sets the toolbar title, back icon and primary colour, turns on JavaScript and DOM
 * storage, shows the standard progress view and loads the address. The progress view is hidden
 * when the page finishes.
 */
package br.com.norvolin.genericos.controllers.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;

/** A module's page in a web view under the modal toolbar; each screen gives its title and address. */
public abstract class WebViewModuloActivity extends BaseActivity {

    private WebView webViewModulo;

    protected abstract String titulo();

    protected abstract String endereco();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_modulo);
        // corPrimaria is filled by BaseActivity.onCreate, so super.onCreate must run before this
        // line.
        getWindow().setStatusBarColor(corPrimaria);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(titulo());
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            // webViewModulo stays null when an earlier step throws, which onBackPressed checks
            // for.
            webViewModulo = findViewById(R.id.webViewModulo);
            webViewModulo.getSettings().setJavaScriptEnabled(true);
            webViewModulo.getSettings().setDomStorageEnabled(true);
            webViewModulo.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Progress is shown only once, before the first load, so later navigations
                    // inside the page show none.
                    esconderProgress(R.id.progressViewPadrao);
                }
            });
            mostrarProgress(R.id.progressViewPadrao);
            webViewModulo.loadUrl(endereco());
        } catch (Exception e) {
            // A failure is only logged, and the screen stays open with whatever was set up.
            e.printStackTrace();
        }
    }

    // Back goes through the pages visited before it closes the screen.
    @Override
    public void onBackPressed() {
        if (webViewModulo != null && webViewModulo.canGoBack()) {
            webViewModulo.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
