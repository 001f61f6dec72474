/*
 * Sends JSON bodies to the AID API and turns each reply into an event. consultarChecklist and
 * abrirAtendimento each post their body through enviar. In the callback each builds a
 * ChecklistAidEvento or an AtendimentoAidEvento, copies the reply and the error text into it, and
 * posts it on BusProvider. Screens must be registered on BusProvider to receive those events.
 */
package br.com.norvolin.moduloassistenciaaid.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.moduloassistenciaaid.repositorio.eventos.AtendimentoAidEvento;
import br.com.norvolin.moduloassistenciaaid.repositorio.eventos.ChecklistAidEvento;

/**
 * Calls of the AID assistance API at the module's link. Each posts a JSON body and reports on
 * BusProvider with the reply or mensagemErro.
 */
public class RepositorioAid {

    private final Context _contexto;
    private final String _linkBase;

    public RepositorioAid(Context context, String linkBase) {
        _contexto = context;
        _linkBase = linkBase;
    }

    /**
     * The reply reaches callers only as a ChecklistAidEvento on BusProvider, never as a return
     * value.
     */
    public void consultarChecklist(String json) {
        enviar("Checklist/Consultar", json, (retorno, erro) -> {
            ChecklistAidEvento evento = new ChecklistAidEvento();
            evento.retornoChecklist = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * Same path as consultarChecklist, but the reply goes into an AtendimentoAidEvento.
     */
    public void abrirAtendimento(String json) {
        enviar("Atendimento/Abrir", json, (retorno, erro) -> {
            AtendimentoAidEvento evento = new AtendimentoAidEvento();
            evento.retornoAtendimento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    /**
     * The base link and the path are joined with no separator added, so _linkBase must already end
     * with whatever the path needs before it.
     */
    private void enviar(String caminho, String json, RequisicaoJson.Resposta resposta) {
        RequisicaoJson.postar(_contexto, _linkBase + caminho, json, resposta);
    }
}
