package br.com.norvolin.modulorastreamentosoftruck.controller;

import android.text.TextUtils;

import br.com.norvolin.genericos.controllers.webview.WebViewModuloActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentosoftruck.objetodominio.ClasseConfiguracaoSoftruck;

/** Softruck tracking, at the address the association configured ("configuracaoSoftruck"), in a web view where the associate signs in. */
public class LoginSoftruckActivity extends WebViewModuloActivity {

    @Override
    protected String titulo() {
        // A null or empty description falls back to "Rastreamento".
        String titulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO().DescricaoApp;
        return TextUtils.isEmpty(titulo) ? "Rastreamento" : titulo;
    }

    @Override
    protected String endereco() {
        // Without the extra the cast yields null and getUrl throws.
        return ((ClasseConfiguracaoSoftruck) getIntent().getSerializableExtra("configuracaoSoftruck")).getUrl();
    }
}
