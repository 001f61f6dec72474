/*
 * Logs in to the tracking service without a screen of its own, sending one CPF or CNPJ as both
 * user and password, and reports the result through AutenticacaoLogicaListener.
 * autenticarUsuarioLogica registers this object on BusProviderModulos and sends the request
 * through RepositorioLogica. The answer arrives as an EventoAutenticacaoLogica in
 * retornoAutenticacao, which unregisters first and then builds a ClasseRastreamentoLogica holding
 * the returned token. The document kept in cpf between the two calls is saved as both login and
 * password on success.
 */
package br.com.norvolin.modulorastreamentologica.controllers.login;

import android.content.Context;
import android.text.TextUtils;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentologica.dto.ClasseConfiguracaoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica;
import br.com.norvolin.modulorastreamentologica.repositorio.RepositorioLogica;
import br.com.norvolin.modulorastreamentologica.utils.GlobalsLogica;

import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ControleLoginLogica {

    private final AutenticacaoLogicaListener autenticacaoLogicaListener;
    private final ClasseConfiguracaoLogica configuracaoLogica;
    private final RepositorioLogica repositorioLogica;
    private final GlobalsLogica globalsLogica;
    final Context _context;
    private String cpf;

    public ControleLoginLogica(Context context,
                               ClasseConfiguracaoLogica classeConfiguracaoLogica,
                               AutenticacaoLogicaListener autenticacaoLogicaListener) {

        this.configuracaoLogica = classeConfiguracaoLogica;
        this.autenticacaoLogicaListener = autenticacaoLogicaListener;
        _context = context;
        // The repository is bound to the configured link at construction, so every request from
        // this instance goes to that address.
        repositorioLogica = new RepositorioLogica(_context, configuracaoLogica.getLink());
        globalsLogica = new GlobalsLogica(context);

    }

    public void autenticarUsuarioLogica(String CPFOuCNPJ) {
        try {

            // Registering before the request is sent means an answer that arrives is never missed.
            // The object stays registered until the first answer comes in.
            BusProviderModulos.getInstance().register(this);

            cpf = CPFOuCNPJ;

            HashMap<String, String> params = new HashMap<>();
            params.put("usuario", CPFOuCNPJ);
            // The same document is sent as the password; this path never asks for a separate one.
            params.put("senha", CPFOuCNPJ);
            params.put("tokenIntegracao", configuracaoLogica.getToken());

            repositorioLogica.autenticarUsuarioLogica(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void retornoAutenticacao(EventoAutenticacaoLogica evento) {
        try {

            // Unregistering at once makes each request produce at most one callback, even if more
            // events follow.
            BusProviderModulos.getInstance().unregister(this);

            if (evento.mensagem == null) {

                // A missing or false "logado" field counts as a failed login and falls through to
                // reading "mensagem".
                boolean isJsonValido = evento.retornoLogin.get("logado") != null && evento.retornoLogin.get("logado").getAsBoolean();

                if (isJsonValido) {

                    String token = evento.retornoLogin.get("token") != null ? evento.retornoLogin.get("token").getAsString() : "";

                    // An empty token shows a short alert and returns without calling either
                    // listener method.
                    if (TextUtils.isEmpty(token)) {
                        UtilsMobile.mostrarAlertaTemporario(0, "Não foi possível realizar login, tente novamente.", _context);
                        return;
                    }

                    ClasseRastreamentoLogica classeRastreamentoLogica = new ClasseRastreamentoLogica();
                    classeRastreamentoLogica.setClasseConfiguracaoLogica(configuracaoLogica);
                    classeRastreamentoLogica.setToken(token);

                    globalsLogica.gravarLoginLogica(cpf);
                    globalsLogica.gravarSenhaLogica(cpf);

                    autenticacaoLogicaListener.onAutenticacaoLogicaSucesso(classeRastreamentoLogica);

                } else {
                    // If "mensagem" is absent this throws, and the catch below shows a generic
                    // dialog instead of calling the listener.
                    String mensagem = evento.retornoLogin.get("mensagem").getAsString();
                    autenticacaoLogicaListener.onAutenticacaoLogicaErro(mensagem);
                }

            } else {
                autenticacaoLogicaListener.onAutenticacaoLogicaErro(evento.mensagem);
            }

        } catch (Exception e) {
            e.printStackTrace();
            UtilsMobile.mostrarAlertaComBotao("Oops..", "Não foi possível realizar login, tente novamente", null, _context);
        }
    }

}
