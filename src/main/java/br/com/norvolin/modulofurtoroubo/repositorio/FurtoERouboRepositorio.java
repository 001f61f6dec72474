/*
 * Sends the theft/robbery calls to the association API: enviarAvisoFurtoRoubo posts a report and
 * consultarFurtoRoubo asks for the history. Each builds its own event before the request and fills
 * it in the callback. Callers get the outcome only by subscribing to FurtoRouboEvento or
 * FurtoRouboHistoricoEvento.
 */
package br.com.norvolin.modulofurtoroubo.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulofurtoroubo.R;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboEvento;
import br.com.norvolin.modulofurtoroubo.repositorio.evento.FurtoRouboHistoricoEvento;

/**
 * The association API's theft/robbery calls. Each posts its answer on BusProvider, with either the
 * answer or mensagemErro filled in.
 */
public class FurtoERouboRepositorio {

    private Context _contexto;

    public FurtoERouboRepositorio(Context context) {
        _contexto = context;
    }

    public void enviarAvisoFurtoRoubo(String jsonFurtoRoubo) {
        final FurtoRouboEvento furtoRouboEvento = new FurtoRouboEvento();
        postar("FurtoRoubo/EnviarAvisoFurtoRoubo", jsonFurtoRoubo, (resultado, mensagemErro) -> {
            furtoRouboEvento.retornoFurtoRoubo = resultado;
            furtoRouboEvento.mensagemErro = mensagemErro;
            BusProvider.post(furtoRouboEvento);
        });
    }

    public void consultarFurtoRoubo(String jsonHistorico) {
        final FurtoRouboHistoricoEvento historicoEvento = new FurtoRouboHistoricoEvento();
        postar("FurtoRoubo/ConsultarHistoricoFurtoRoubo", jsonHistorico, (resultado, mensagemErro) -> {
            historicoEvento.retornoFurtoRoubo = resultado;
            historicoEvento.mensagemErro = mensagemErro;
            BusProvider.post(historicoEvento);
        });
    }

    /**
     * The endpoint path is appended to the ENDERECOCONEXAO string resource with nothing in
     * between, so that resource must end with the separator the paths lack.
     */
    private void postar(String caminho, String json, RequisicaoJson.Resposta resposta) {
        RequisicaoJson.postar(_contexto, _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho, json, resposta);
    }
}
