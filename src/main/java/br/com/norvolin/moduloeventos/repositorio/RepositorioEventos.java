/*
 * Every public method pairs one endpoint path with a fresh event object and sends the caller's
 * JSON through postar. In the callback it copies the answer and the error text onto that event and
 * posts it. Callers get no return value: to see the result they must be registered on the bus for
 * the matching event type. A new event object per call means overlapping calls of the same method
 * deliver separate events.
 */
package br.com.norvolin.moduloeventos.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.moduloeventos.R;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarDocumentoEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.CadastrarEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.DetalhesMotivoEvento;
import br.com.norvolin.moduloeventos.repositorio.eventos.ListarEventos;
import br.com.norvolin.moduloeventos.repositorio.eventos.SincronizacaoEvento;

/**
 * The events part of the association API. Each method posts its JSON body and reports the answer,
 * or mensagemErro when the request failed, by posting its event on BusProvider.
 */
public class RepositorioEventos {

    /**
     * Context used both to read the base address resource and to run the request.
     */
    private Context _contexto;

    public RepositorioEventos(Context context) {
        _contexto = context;
    }

    public void sincronizarParametrosEvento(String json) {
        // Created before the request and filled only when the callback runs.
        final SincronizacaoEvento evento = new SincronizacaoEvento();
        postar("Evento/SincronizarParametrosEvento", json, (retorno, erro) -> {
            evento.retornoMotivoEvento = retorno;
            // Both fields are set on every answer. Receivers such as TermosEventoActivity treat a
            // null mensagemErro as a request that went through.
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarListaEventoPorIdVeiculo(String json) {
        final ListarEventos evento = new ListarEventos();
        postar("Evento/ConsultarListaEventoPorIdVeiculo", json, (retorno, erro) -> {
            evento.retornoListaEventos = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarDetalhesMotivoEvento(String json) {
        final DetalhesMotivoEvento evento = new DetalhesMotivoEvento();
        postar("Evento/ConsultarDetalhesMotivoEvento", json, (retorno, erro) -> {
            evento.retornoDetalhesMotivo = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void cadastrarEvento(String json) {
        final CadastrarEvento evento = new CadastrarEvento();
        postar("Evento/CadastrarEvento", json, (retorno, erro) -> {
            evento.retornoCadastro = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void cadastrarDocumentoEvento(String json) {
        final CadastrarDocumentoEvento evento = new CadastrarDocumentoEvento();
        postar("Evento/CadastrarDocumentoEvento", json, (retorno, erro) -> {
            evento.retornoCadastroDocumento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    private void postar(String caminho, String json, RequisicaoJson.Resposta resposta) {
        // The paths start without a slash and are appended directly, so the ENDERECOCONEXAO
        // resource must supply the separator itself.
        RequisicaoJson.postar(_contexto, _contexto.getResources().getString(R.string.ENDERECOCONEXAO) + caminho, json, resposta);
    }
}
