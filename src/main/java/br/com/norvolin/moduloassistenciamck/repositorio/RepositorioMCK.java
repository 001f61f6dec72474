/*
 * Wraps four calls of the MCK assistance API. Each call builds a JSON body, posts it through
 * RequisicaoJson to _linkBase plus a fixed path, and copies the callback's reply and error into
 * its own event class, which it posts on BusProvider. novoAtendimento, listarCausas and
 * listarAtendimento start from the token/responsavel body made by credenciais.
 * atualizarAtendimento posts the caller's JSON as it is. Every method is void, so callers get
 * results only from the posted events.
 */
package br.com.norvolin.moduloassistenciamck.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.moduloassistenciamck.eventos.EventoEnviaAtendimento;
import br.com.norvolin.moduloassistenciamck.eventos.EventoListaAtendimento;
import br.com.norvolin.moduloassistenciamck.eventos.EventoListaCausas;
import br.com.norvolin.moduloassistenciamck.eventos.EventoNovoAtendimento;

import com.google.gson.JsonObject;

/**
 * Calls of the MCK assistance API at the module's link (panel Url). Each posts a JSON body and
 * reports on BusProvider with the reply or mensagemErro.
 */
public class RepositorioMCK {

    private final Context _contexto;
    /**
     * Joined to the path with plain concatenation and no separator, so it must end in "/". For
     * example, a base ending in "/api/" plus "Causas/Listar" gives ".../api/Causas/Listar".
     */
    private final String _linkBase;

    public RepositorioMCK(Context context, String linkBase) {
        _contexto = context;
        _linkBase = linkBase;
    }

    /**
     * The body has token and responsavel, then item (the chassis) and telefoneToken. The reply
     * arrives as an EventoNovoAtendimento.
     */
    public void novoAtendimento(String token, String responsavelCnpj, String itemChassi, String telefoneToken) {
        JsonObject corpo = credenciais(token, responsavelCnpj);
        corpo.addProperty("item", itemChassi);
        corpo.addProperty("telefoneToken", telefoneToken);
        enviar("Atendimento/Novo", corpo.toString(), (retorno, erro) -> {
            EventoNovoAtendimento evento = new EventoNovoAtendimento();
            evento.retornoNovoAtendimento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * Sends only the two credential fields. The reply is posted as an EventoListaCausas.
     */
    public void listarCausas(String token, String responsavelCnpj) {
        enviar("Causas/Listar", credenciais(token, responsavelCnpj).toString(), (retorno, erro) -> {
            EventoListaCausas evento = new EventoListaCausas();
            evento.retornoListaCausas = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * Unlike the other calls, no credentials are added here. Whatever the endpoint needs must
     * already be in json, which is posted unchanged.
     */
    public void atualizarAtendimento(String json) {
        enviar("Atendimento/Atualizar", json, (retorno, erro) -> {
            EventoEnviaAtendimento evento = new EventoEnviaAtendimento();
            evento.retornoAtendimento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * Same credentials as novoAtendimento plus the chassis in item. The history comes back in an
     * EventoListaAtendimento.
     */
    public void listarAtendimento(String token, String responsavelCnpj, String itemChassi) {
        JsonObject corpo = credenciais(token, responsavelCnpj);
        corpo.addProperty("item", itemChassi);
        enviar("Atendimento/Listar", corpo.toString(), (retorno, erro) -> {
            EventoListaAtendimento evento = new EventoListaAtendimento();
            evento.retornoListaAtendimento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * Builds a new object on every call, so the fields a caller adds afterwards never carry over
     * into another request.
     */
    private JsonObject credenciais(String token, String responsavelCnpj) {
        JsonObject corpo = new JsonObject();
        corpo.addProperty("token", token);
        corpo.addProperty("responsavel", responsavelCnpj);
        return corpo;
    }

    /**
     * The single place where requests leave this class. All four calls share the same context and
     * base link.
     */
    private void enviar(String caminho, String json, RequisicaoJson.Resposta resposta) {
        RequisicaoJson.postar(_contexto, _linkBase + caminho, json, resposta);
    }
}
