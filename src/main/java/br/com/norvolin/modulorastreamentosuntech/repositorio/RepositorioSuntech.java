package br.com.norvolin.modulorastreamentosuntech.repositorio;

import android.content.Context;

import androidx.core.util.Consumer;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.RequisicaoJson;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoHistoricoSuntech;
import br.com.norvolin.modulorastreamentosuntech.eventos.EventoLoginSuntech;

import com.google.gson.JsonObject;

/**
 * The Suntech tracking API. Each call posts a JSON body with the client key and the user's
 * credentials (password as md5) and reports the answer as an event on BusProvider.
 */
public class RepositorioSuntech {

    private final Context _contexto;
    private final String _urlConexao;
    private final String _chave;

    /** The address is the panel's Url and its Key is the client key. */
    public RepositorioSuntech(Context context, String url, String chave) {
        _contexto = context;
        _urlConexao = url;
        _chave = chave;
    }

    /** The user's vehicles with their last position: {success, msg, data[]}. */
    public void obterVeiculos(String usuario, String senhaMd5) {
        final EventoLoginSuntech evento = new EventoLoginSuntech();
        // The event is created before sending. One of the two consumers fills it in the callback,
        // and then it is posted.
        enviar("vehicles", corpo(usuario, senhaMd5), evento,
                retorno -> evento.retornoLogin = retorno, erro -> evento.mensagemErro = erro);
    }

    /** Positions of one plate between two "yyyy-MM-dd HH:mm:ss" moments: {success, msg, data[]}. */
    public void obterHistorico(String usuario, String senhaMd5, String placa, String dataInicial, String dataFinal) {
        final EventoHistoricoSuntech evento = new EventoHistoricoSuntech();
        // The history body is the common body plus plate, startDate and endDate.
        JsonObject corpo = corpo(usuario, senhaMd5);
        corpo.addProperty("plate", placa);
        corpo.addProperty("startDate", dataInicial);
        corpo.addProperty("endDate", dataFinal);
        enviar("history", corpo, evento,
                retorno -> evento.retornoHistorico = retorno, erro -> evento.mensagemErro = erro);
    }

    private JsonObject corpo(String usuario, String senhaMd5) {
        JsonObject corpo = new JsonObject();
        // Every request carries the client key along with the user's credentials.
        corpo.addProperty("key", _chave);
        corpo.addProperty("user", usuario);
        corpo.addProperty("pass", senhaMd5);
        return corpo;
    }

    // The network state is read before sending, so the error message describes it as it was then.
    private void enviar(String caminho, JsonObject corpo, Object evento, Consumer<JsonObject> aoResponder, Consumer<String> aoFalhar) {
        // The path is appended with no separator. With a Url ending in "/", "vehicles" gives Url +
        // "vehicles".
        RequisicaoJson.postar(_contexto, _urlConexao + caminho, corpo.toString(), (retorno, mensagemErro) -> {
            // Exactly one consumer runs, so the event holds either the body or the error message,
            // never both.
            if (mensagemErro == null) {
                aoResponder.accept(retorno);
            } else {
                aoFalhar.accept(mensagemErro);
            }
            // Posted on success and on failure, so the screen can always hide its progress.
            BusProvider.post(evento);
        });
    }
}
