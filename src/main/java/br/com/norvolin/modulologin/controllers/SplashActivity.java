/*
 * Each onStart sends the request with the default association code and the app session through
 * RepositorioAssociacao. The answer reaches retornoAssociacao as an AssociacaoEvento on
 * BusProvider, and only while the screen is between onStart and onStop.
 */
package br.com.norvolin.modulologin.controllers;

import android.content.Intent;
import android.os.Bundle;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaGenerica;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.moduloassociacao.repositorio.RepositorioAssociacao;
import br.com.norvolin.moduloassociacao.repositorio.evento.AssociacaoEvento;
import br.com.norvolin.modulologin.R;

import com.google.gson.Gson;

/**
 * The launcher: asks the association's data for the app's association, keeps it for every screen
 * and opens the login. A failed request is tried again when the alert is closed.
 */
public class SplashActivity extends BaseActivity {

    private Globals _globals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        _globals = new Globals(this);

        // A tapped push notification: its message waits in the queue until the home starts.
        if (getIntent().hasExtra("mensagemNotificacaoPush")) {
            // Only the message is stored here; this screen does nothing else with it.
            _globals.gravarFilaDeNotificacaoPush((MensagemNotificacaoPush) getIntent().getSerializableExtra("mensagemNotificacaoPush"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.registrar(this);
        // Sent from onStart after registering on the bus, so every return to this screen sends a
        // new request.
        consultarDadosAssociacao();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    private void consultarDadosAssociacao() {
        ClasseEntradaGenerica entrada = new ClasseEntradaGenerica();
        entrada.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        entrada.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        new RepositorioAssociacao(this).consultarDadosAssociacao(new Gson().toJson(entrada));
    }

    @Retorno
    public void retornoAssociacao(AssociacaoEvento evento) {
        try {
            String erro = evento.mensagemErro;
            // The && short-circuits: when mensagemErro is set, the answer's Sucesso is never read.
            if (erro == null && evento.retornoAssociacao.get("Sucesso").getAsBoolean()) {
                _globals.gravarDadosAssociacao(evento.retornoAssociacao.get("Associacao").toString());
                startActivity(new Intent(this, LoginActivity.class));
                // finish removes the splash, so going back from the login does not return to it.
                finish();
                return;
            }
            // With no request error, Sucesso was false, and RetornoErro holds the reason shown.
            if (erro == null) erro = evento.retornoAssociacao.get("RetornoErro").getAsString();
            // The button's callback calls consultarDadosAssociacao again, so each failure offers
            // one more try.
            UtilsMobile.mostrarAlertaComBotao("Oops..", erro, (dialog, id) -> consultarDadosAssociacao(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
