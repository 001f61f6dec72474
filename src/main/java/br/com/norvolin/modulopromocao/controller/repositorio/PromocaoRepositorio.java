/*
 * Appends "Promocao/EnviarPromocao" to the ENDERECOCONEXAO string resource, posts the given JSON
 * through RequisicaoJson.postar, and in the callback fills a new PromocaoEvento and posts it on
 * BusProvider. The method returns before the answer arrives.
 */
package br.com.norvolin.modulopromocao.controller.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulopromocao.R;
import br.com.norvolin.modulopromocao.controller.repositorio.evento.PromocaoEvento;

/** Sends the associate's promotion entry to the association API and posts the answer as a PromocaoEvento on BusProvider. */
public class PromocaoRepositorio {

    private final Context _contexto;

    public PromocaoRepositorio(Context context) {
        _contexto = context;
    }

    /**
     * json must already be the serialized entry; it is passed to postar as given.
     */
    public void enviarPromocao(String json) {
        try {
            String url = _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + "Promocao/EnviarPromocao";
            final PromocaoEvento promocaoEvento = new PromocaoEvento();

            RequisicaoJson.postar(_contexto, url, json, (resultado, mensagemErro) -> {
                promocaoEvento.retornoPromocao = resultado;
                promocaoEvento.mensagemErro = mensagemErro;
                // Posted from the callback on either outcome. If building the request throws, the
                // catch below only prints the error and no event is posted.
                BusProvider.post(promocaoEvento);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
