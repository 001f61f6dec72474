package br.com.norvolin.genericos.controllers.webview;

import br.com.norvolin.genericos.util.Globals;

/** The association's online membership (and quotation) page, its getLinkAdesaoOnline(), in a web view. */
public class AdesaoOnlineActivity extends WebViewModuloActivity {

    @Override
    protected String titulo() {
        return "Adesão Online";
    }

    @Override
    protected String endereco() {
        // Read on each onCreate, so the page follows the association data stored at that moment.
        return new Globals(this).consultarDadosAssociacao().getLinkAdesaoOnline();
    }
}
