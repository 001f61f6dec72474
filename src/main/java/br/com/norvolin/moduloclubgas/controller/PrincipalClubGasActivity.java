package br.com.norvolin.moduloclubgas.controller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloclubgas.eventos.ConfiguracaoClubgas;

/** Club Gas, at the address the association configured ("configuracaoClubGas"), in a web view. */
public class PrincipalClubGasActivity extends BaseActivity {

    private WebView webViewModulo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_modulo);
        getWindow().setStatusBarColor(corPrimaria);

        try {
            String titulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBGAS().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Club Gas" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            webViewModulo = findViewById(R.id.webViewModulo);
            webViewModulo.getSettings().setJavaScriptEnabled(true);
            webViewModulo.getSettings().setDomStorageEnabled(true);
            webViewModulo.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    esconderProgress(R.id.progressViewPadrao);
                }
            });
            mostrarProgress(R.id.progressViewPadrao);
            ConfiguracaoClubgas configuracao = (ConfiguracaoClubgas) getIntent().getSerializableExtra("configuracaoClubGas");
            webViewModulo.loadUrl(configuracao.getUrl());
        } catch (Exception e) {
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
