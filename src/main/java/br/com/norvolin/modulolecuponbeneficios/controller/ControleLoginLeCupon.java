/*
 * Runs one LeCupon login per call. autenticarUsuario registers this object on the module bus, then
 * has the repository POST the CPF with the club's key and secret as headers. The repository
 * answers with an EventoAutenticarUsuarioLeCupon, which retornoAutenticacao receives, unregisters
 * from and hands to the listener as success or error. Registering must come before the request, or
 * the answer could be posted with no subscriber here.
 */
package br.com.norvolin.modulolecuponbeneficios.controller;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.modulolecuponbeneficios.dto.ConfiguracaoLeCuponDTO;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticarUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.repositorio.RepositorioClasseLeCupon;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

/** Logs the associate in to LeCupon by CPF with the club's key and secret, and tells the listener how it went. */
public class ControleLoginLeCupon {

    private final AutenticacaoLeCuponListener autenticacaoLeCuponListener;
    private final ConfiguracaoLeCuponDTO configuracaoLeCupon;
    private final RepositorioClasseLeCupon repositorioLeCupon;
    final Context _context;

    public ControleLoginLeCupon(Context context,
                                ConfiguracaoLeCuponDTO configuracaoLeCuponDTO,
                                AutenticacaoLeCuponListener autenticacaoLeCuponListener) {

        this.configuracaoLeCupon = configuracaoLeCuponDTO;
        this.autenticacaoLeCuponListener = autenticacaoLeCuponListener;
        _context = context;
        // Built once from the configuration's URL, so a later setUrlConnection on the DTO does not
        // change where this controller sends.
        repositorioLeCupon = new RepositorioClasseLeCupon(_context, configuracaoLeCupon.getUrlConnection());
    }

    public void autenticarUsuario() {
        try {

            BusProviderModulos.getInstance().register(this);

            HashMap<String, String> headers = new HashMap<>();
            headers.put("api-secret", configuracaoLeCupon.getApi_secret());
            headers.put("api-key", configuracaoLeCupon.getApi_key());

            HashMap<String, String> body = new HashMap<>();
            body.put("cpf", configuracaoLeCupon.getCpf());

            repositorioLeCupon.autenticarUsuario(body, headers);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void retornoAutenticacao(EventoAutenticarUsuarioLeCupon evento) {
        try {

            // Unregistered before dispatch so one call yields one answer. Otto delivers to every
            // registered subscriber, so any login event posted while registered lands here too.
            BusProviderModulos.getInstance().unregister(this);

            // A null message is the success case; the session is then in
            // classeAutenticacaoUsuarioLeCupon.
            if (evento.mensagemErro == null) {
                autenticacaoLeCuponListener.onAutenticacaoLeCuponSucesso(evento);
            } else {
                autenticacaoLeCuponListener.onAutenticacaoErro(evento.mensagemErro);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
