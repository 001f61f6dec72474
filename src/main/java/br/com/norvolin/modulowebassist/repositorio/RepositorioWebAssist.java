/*
 * Sends POST calls to the WebAssist API and turns each outcome into an event posted on
 * BusProvider. Each public method picks an API path and a payload and hands enviar a callback that
 * builds its own event type. enviar joins the path to the base link and sends either form fields
 * or a JSON body. On success the event gets the JSON reply and a null error. On failure it gets a
 * null reply and an error text built from the network state.
 */
package br.com.norvolin.modulowebassist.repositorio;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;

import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulowebassist.repositorio.eventos.AtendimentoAssociadoEventoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.IdTipoVeiculoEventoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.NovoAtendimentoEventoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.PosicaoPrestadorEventoWebAssist;
import br.com.norvolin.modulowebassist.repositorio.eventos.ServicosEventoWebAssist;

import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Calls of the WebAssist API at the module's link (panel Url). Queries go as form posts with the
 * login and password among the fields; a new request goes as JSON with them in the query. Each
 * reports on BusProvider with the reply or mensagemErro.
 */
public class RepositorioWebAssist {

    /**
     * Callback from enviar to each public method: it receives either the reply with a null error,
     * or a null reply with the error text.
     */
    private interface Entrega {
        void entregar(JsonObject retorno, String mensagemErro);
    }

    private final Context _contexto;
    private final String _linkBase;

    public RepositorioWebAssist(Context context, String linkBase) {
        _contexto = context;
        _linkBase = linkBase;
    }

    public void consultarIdTipoVeiculo(HashMap<String, String> parametros) {
        enviar("consultarIdTipoVeiculo", parametros, null, (retorno, erro) -> {
            IdTipoVeiculoEventoWebAssist evento = new IdTipoVeiculoEventoWebAssist();
            evento.retornoApi = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarServicos(HashMap<String, String> parametros) {
        enviar("consultarServicos", parametros, null, (retorno, erro) -> {
            ServicosEventoWebAssist evento = new ServicosEventoWebAssist();
            evento.retornoServicos = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarAtendimentoAssociadoComLogin(HashMap<String, String> parametros) {
        enviar("consultarAtendimentoAssociadoComLogin", parametros, null, (retorno, erro) -> {
            AtendimentoAssociadoEventoWebAssist evento = new AtendimentoAssociadoEventoWebAssist();
            evento.retornoAtendimentoAssociado = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void novoAtendimentoComLogin(String login, String senha, String json) {
        // Login and password go URL-encoded in the query because the body carries the JSON. For
        // example, this becomes "novoAtendimentoComLogin?login=a&senha=b" before the base link is
        // prefixed.
        String caminho = Uri.parse("novoAtendimentoComLogin").buildUpon()
                .appendQueryParameter("login", login).appendQueryParameter("senha", senha).build().toString();
        // Null parametros is fine here, because a non-null json makes enviar take the JSON branch.
        enviar(caminho, null, json, (retorno, erro) -> {
            NovoAtendimentoEventoWebAssist evento = new NovoAtendimentoEventoWebAssist();
            evento.retornoNovoAtendimento = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    public void consultarPosicaoPrestador(HashMap<String, String> parametros) {
        enviar("consultarPosicaoPrestador", parametros, null, (retorno, erro) -> {
            PosicaoPrestadorEventoWebAssist evento = new PosicaoPrestadorEventoWebAssist();
            // On error retorno is null, so this check keeps the event's initial empty JsonObject
            // rather than null.
            if (retorno != null) evento.retornoPosicaoPrestador = retorno;
            evento.mensagemErro = erro;
            BusProvider.post(evento);
        });
    }

    private void enviar(String caminho, HashMap<String, String> parametros, String json, Entrega entrega) {
        try {
            // The network state is read before sending, so the error text in onError describes the
            // connection as it was when the call began.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            IonHelper.Builder<JsonObject> requisicao = new IonHelper.Builder<JsonObject>(_contexto).load("POST", _linkBase + caminho);
            // A non-null json wins: the body is that text with a JSON content type and parametros
            // is ignored. Otherwise parametros become the form fields.
            if (json != null) {
                requisicao.header("Content-Type", "application/json").setStringBody(json);
            } else {
                requisicao.setBodyParameter(parametros);
            }
            requisicao.asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                @Override
                public void onResult(JsonObject result) {
                    entrega.entregar(result, null);
                }

                @Override
                public void onError(Exception e) {
                    // Only the error path consults the saved network state, to turn the exception
                    // into a message for the user.
                    entrega.entregar(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                }
            });
        } catch (Exception ex) {
            // An exception while building or sending is only printed, and no event is posted, so a
            // listener waiting on the bus receives nothing for this call.
            ex.printStackTrace();
        }
    }
}
