/*
 * Shows a password-recovery web page inside a WebView under a toolbar titled "Recuperar Senha".
 * onCreate looks up the views and builds the progress dialog, styles the toolbar, and then shows
 * the dialog and loads a fixed address. The inner WebViewClient keeps every followed link inside
 * the same WebView and shows the dialog again for each navigation. It closes the dialog when a
 * page finishes loading. If the WebView setup throws, the activity finishes.
 */
package br.com.norvolin.modulomundo7.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.modulomundo7.R;

public class RecuperarSenhaMundo7Activity extends BaseActivity {

    private WebView recuperarSenhaWeb;

    private LinearLayoutCompat linearToolbar;

    private Toolbar toolbar;

    private AppCompatTextView text_title_activity_modal;

    private String urlLinkRecSenha;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_recpuerar_senha_mundo7);

            getWindow().setStatusBarColor(corPrimaria);

            capturaComponentesTela();

            carregarToolbar();

            carregarWebVeiew();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void capturaComponentesTela() {
        try {
            recuperarSenhaWeb = (WebView) findViewById(R.id.recuperarSenhaWeb);
            toolbar = (Toolbar) findViewById(R.id.toolbar_modal);
            linearToolbar = (LinearLayoutCompat) findViewById(R.id.linearToolbarModal);
            text_title_activity_modal = (AppCompatTextView) findViewById(R.id.text_title_activity_modal);

            // The recovery page address is fixed in code and is not read from any configuration.
            urlLinkRecSenha = "https://rastreador.example/webix/recuperar_senha.php";

            // A theme id of 0 makes the dialog use the context's default alert dialog theme.
            progressDialog = new ProgressDialog(this, 0);
            progressDialog.setMessage("Aguarde\nCarregando dados...");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregarToolbar() {
        try {
            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(AppCompatResources.getDrawable(RecuperarSenhaMundo7Activity.this, R.drawable.icone_voltar));
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            text_title_activity_modal.setText("Recuperar Senha");

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            toolbar.setBackgroundColor(corPrimaria);
            linearToolbar.setBackgroundColor(corPrimaria);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void carregarWebVeiew() {
        try {
            // The dialog is shown before loading starts, and onPageFinished dismisses it.
            progressDialog.show();
            recuperarSenhaWeb.setWebViewClient(new MyWebViewClient());
            // Scripts and DOM storage are enabled so the loaded page can run its own JavaScript
            // and use web storage.
            recuperarSenhaWeb.getSettings().setJavaScriptEnabled(true);
            recuperarSenhaWeb.getSettings().setDomStorageEnabled(true);
            recuperarSenhaWeb.loadUrl(urlLinkRecSenha);
            recuperarSenhaWeb.forceLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the WebView cannot be set up, the screen closes instead of staying blank.
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded here and true is returned, so links open in this WebView rather
            // than in another app. The dialog comes back for each new page.
            view.loadUrl(url);

            if (!progressDialog.isShowing())
                progressDialog.show();

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // onPageFinished can fire once for each loaded page. The check makes dismiss run
                // only while the dialog is actually showing.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
