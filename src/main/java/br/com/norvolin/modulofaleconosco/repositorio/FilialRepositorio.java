/*
 * Posts a JSON body built by the caller to the Filial/ConsultarFiliaisAssociacao path and
 * publishes the reply as a FilialAssociacaoEvento on BusProvider. Subscribers receive the answer
 * as an event; the method returns nothing.
 */
package br.com.norvolin.modulofaleconosco.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulofaleconosco.R;
import br.com.norvolin.modulofaleconosco.repositorio.eventos.FilialAssociacaoEvento;

/** The association API's branch list; the answer is posted on BusProvider. */
public class FilialRepositorio {

    private Context _contexto;

    public FilialRepositorio(Context context) {
        _contexto = context;
    }

    public void consultarFiliaisAssociacao(String jsonFiliais) {
        // The path is appended with no separator, so the ENDERECOCONEXAO resource value has to end
        // with a slash.
        String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Filial/ConsultarFiliaisAssociacao";
        final FilialAssociacaoEvento filialEvento = new FilialAssociacaoEvento();
        // Both fields are filled as they arrive; listeners tell success from failure by whether
        // mensagemErro is null.
        RequisicaoJson.postar(_contexto, url, jsonFiliais, (resultado, mensagemErro) -> {
            filialEvento.retornoFilial = resultado;
            filialEvento.mensagemErro = mensagemErro;
            BusProvider.post(filialEvento);
        });
    }
}
