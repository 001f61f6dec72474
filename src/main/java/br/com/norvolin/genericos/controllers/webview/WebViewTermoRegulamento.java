/*
 * Renders the regulation, an HTML string resource, in a web view under the modal toolbar painted
 * in the primary colour; back closes the screen with a slide-down exit.
 */
package br.com.norvolin.genericos.controllers.webview;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;

/** Shows the association's internal regulation, opened from the terms dialog (no extras). */
public class WebViewTermoRegulamento extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_webview_termo_regulamento);
            // Uses corPrimaria right after super.onCreate has read it.
            getWindow().setStatusBarColor(corPrimaria);

            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            setSupportActionBar(toolbar);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(R.string.titulo_activity_termo_regulamento);
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_minimizar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            WebView webView = findViewById(R.id.webViewTermoRegulamento);
            // The text comes from resources, not the network, and loadDataWithBaseURL renders it
            // as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, getString(R.string.TEXTO_TERMO_REGULAMENTO), "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super.onBackPressed ends the screen, this sets the animations: none
        // for the screen coming back and slide_down for this one leaving.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_down);
    }
}
