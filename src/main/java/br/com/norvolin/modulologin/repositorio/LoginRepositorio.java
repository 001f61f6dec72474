package br.com.norvolin.modulologin.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulologin.R;
import br.com.norvolin.modulologin.repositorio.evento.AuditoriaEvento;
import br.com.norvolin.modulologin.repositorio.evento.LoginEvento;


/**
 * The login's calls to the association API. Each posts its request and reports the answer as an
 * event on BusProvider, with the answer or mensagemErro filled in.
 */
public class LoginRepositorio {


    private final Context _contexto;

    public LoginRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * The answer is posted as a LoginEvento.
     */
    public void consultarAssociado(String json) {
        // Each call makes a new event, which the callback fills and posts once.
        final LoginEvento loginEvento = new LoginEvento();
        postar("Associado/ConsultarAssociado", json, (resultado, mensagemErro) -> {
            loginEvento.retornoLogin = resultado;
            loginEvento.mensagemErro = mensagemErro;
            BusProvider.post(loginEvento);
        });
    }

    /** Tells the API the associate has read the pending audit documents. */
    public void confirmarAuditoria(String json) {
        final AuditoriaEvento auditoriaEvento = new AuditoriaEvento();
        postar("Associado/ConfirmarAuditoria", json, (resultado, mensagemErro) -> {
            auditoriaEvento.retornoAuditoria = resultado;
            auditoriaEvento.mensagemErro = mensagemErro;
            BusProvider.post(auditoriaEvento);
        });
    }

    private void postar(String caminho, String json, RequisicaoJson.Resposta resposta) {
        // The paths have no leading slash, so ENDERECOCONEXAO has to end with one. For example, a
        // base ending in "api/" gives "api/Associado/ConsultarAssociado".
        RequisicaoJson.postar(_contexto, _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho, json, resposta);
    }
}
