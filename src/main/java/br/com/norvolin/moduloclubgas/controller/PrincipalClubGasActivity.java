/*
 * Gives the web-view base activity its title and its address. The title is the association's Club
 * Gas module name, or "Club Gas" when that is empty, and the address comes from the
 * ConfiguracaoClubgas passed in the intent.
 */
package br.com.norvolin.moduloclubgas.controller;

import android.text.TextUtils;

import br.com.norvolin.genericos.controllers.webview.WebViewModuloActivity;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.moduloclubgas.eventos.ConfiguracaoClubgas;

/** Club Gas, at the address the association configured ("configuracaoClubGas"), in a web view. */
public class PrincipalClubGasActivity extends WebViewModuloActivity {

    @Override
    protected String titulo() {
        String titulo = new Globals(this).consultarDadosAssociacao().getModulosPadroes().getMODULO_CLUBGAS().DescricaoApp;
        return TextUtils.isEmpty(titulo) ? "Club Gas" : titulo;
    }

    @Override
    protected String endereco() {
        // Needs that extra: without it the cast gives null and getUrl throws.
        return ((ConfiguracaoClubgas) getIntent().getSerializableExtra("configuracaoClubGas")).getUrl();
    }
}
