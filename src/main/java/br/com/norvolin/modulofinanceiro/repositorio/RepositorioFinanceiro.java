/*
 * Wraps four POST calls to the finance endpoints of the association API. Each public method builds
 * a fresh event and hands the endpoint path and the JSON body to postar. In the callback it copies
 * the result and the error text into that event and posts it on BusProvider. Screens therefore
 * learn the outcome only through the bus, never from a return value.
 */
package br.com.norvolin.modulofinanceiro.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulofinanceiro.R;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.FotoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.GuiasFotosRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.PermissaoRevistoriaEvento;
import br.com.norvolin.modulofinanceiro.repositorio.eventos.SegundaViaEvento;

/**
 * The finance calls of the association API. Each method posts its JSON body and reports the answer
 * by posting its event on BusProvider, with either the answer or mensagemErro filled in.
 */
public class RepositorioFinanceiro {

    private Context _contexto;

    public RepositorioFinanceiro(Context context) {
        _contexto = context;
    }

    public void consultarSegundaVia(String json) {
        // A new event is created for each call and captured by that call's callback, so two
        // requests in flight never overwrite each other's result. Subscribers can tell calls apart
        // only by the event class.
        final SegundaViaEvento evento = new SegundaViaEvento();
        postar("Financeiro/ConsultarSegundaVia", json, (resultado, erro) -> {
            evento.retornoSegundaVia = resultado;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarPermissaoRevistoria(String json) {
        final PermissaoRevistoriaEvento evento = new PermissaoRevistoriaEvento();
        postar("Financeiro/Revistoria/ConsultarPermissaoRevistoria", json, (resultado, erro) -> {
            evento.retornoPermissaoRevistoria = resultado;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarGuiasFotosRevistoria(String json) {
        final GuiasFotosRevistoriaEvento evento = new GuiasFotosRevistoriaEvento();
        postar("Financeiro/Revistoria/ConsultarGuiasFotos", json, (resultado, erro) -> {
            evento.retornoGuiasFotos = resultado;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void enviarFotoRevistoria(String json) {
        final FotoRevistoriaEvento evento = new FotoRevistoriaEvento();
        postar("Financeiro/Revistoria/EnviarFotoRevistoria", json, (resultado, erro) -> {
            evento.retornoFotoRevistoria = resultado;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * The full address is the ENDERECOCONEXAO string resource with the endpoint path appended
     * directly and no separator, so that resource must already end with one.
     */
    private void postar(String caminho, String json, RequisicaoJson.Resposta resposta) {
        RequisicaoJson.postar(_contexto, _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho, json, resposta);
    }
}
