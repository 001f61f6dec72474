/*
 * Builds each request URL from _urlPower plus a path and encoded query parameters, hands it to
 * enviar, and passes a lambda that copies the JSON answer or the error text into that call's own
 * event object. enviar fills the event through that lambda and only then posts it, so subscribers
 * find the fields already set. Every public method returns at once, and results arrive only
 * through the bus. The network state is read before sending so a failure can be explained by the
 * connection as it was when the request left.
 */
package br.com.norvolin.modulopowerv2.repositorio;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulopowerv2.eventos.EventoDeslocamento;
import br.com.norvolin.modulopowerv2.eventos.EventoIdVeiculo;
import br.com.norvolin.modulopowerv2.eventos.EventoLoginRegister;
import br.com.norvolin.modulopowerv2.eventos.EventoPosicoesHistorico;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * Calls of the Power tracking API at urlPower. Each posts its event on BusProvider with the answer,
 * or with mensagemErro when the request failed. Every call but the login sends the login's token.
 */
public class RepositorioPower {

    /**
     * The answer and the error message are exclusive: enviar passes the result with a null error,
     * or a null result with the message, just before posting the event.
     */
    private interface PreenchimentoEvento {
        void preencher(JsonObject retorno, String mensagemErro);
    }

    private Context _contexto;
    /**
     * Paths such as "login" or "veiculos" are appended straight after this value with no
     * separator, so it has to end where a path can start, e.g. with "/".
     */
    private String _urlPower;

    public RepositorioPower(Context context, String urlPower) {
        _contexto = context;
        _urlPower = urlPower;
    }

    /** Logs the user in and registers this device's token. */
    public void loginRegister(String usuario, String senha, String tokenDevice) {
        // Built as a JSON object and sent as its string form; the login passes a null token, since
        // the token is what this call is expected to return.
        JsonObject corpo = new JsonObject();
        corpo.addProperty("usuario", usuario);
        corpo.addProperty("senha", senha);
        corpo.addProperty("tokenDevice", tokenDevice);
        final EventoLoginRegister evento = new EventoLoginRegister();
        enviar("POST", _urlPower + "login", null, corpo.toString(), evento, (retorno, erro) -> {
            evento.retornoLoginRegister = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void obterIdVeiculoSelecionado(String token, String placa) {
        final EventoIdVeiculo evento = new EventoIdVeiculo();
        // appendQueryParameter percent-encodes the plate, e.g. "ABC 1234" becomes
        // placa=ABC%201234.
        String url = Uri.parse(_urlPower + "veiculos").buildUpon().appendQueryParameter("placa", placa).build().toString();
        enviar("GET", url, token, null, evento, (retorno, erro) -> {
            evento.retornoIdVeiculo = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void obterRotasDeslocamento(String token, String idVeiculo, String dataInicial, String dataFinal, String horaInicial, String horaFinal) {
        final EventoDeslocamento evento = new EventoDeslocamento();
        // periodo builds the same five-parameter query used by obterUltimasPosicoes; only the path
        // differs.
        enviar("GET", periodo("deslocamentos", idVeiculo, dataInicial, dataFinal, horaInicial, horaFinal), token, null, evento, (retorno, erro) -> {
            evento.retornoDeslocamento = retorno;
            evento.mensagemErro = erro;
        });
    }

    public void obterUltimasPosicoes(String token, String idVeiculo, String dataInicial, String dataFinal, String horaInicial, String horaFinal) {
        final EventoPosicoesHistorico evento = new EventoPosicoesHistorico();
        enviar("GET", periodo("posicoes", idVeiculo, dataInicial, dataFinal, horaInicial, horaFinal), token, null, evento, (retorno, erro) -> {
            evento.retornoPosicoes = retorno;
            evento.mensagemErro = erro;
        });
    }

    /** The vehicle's last position, answered like obterUltimasPosicoes with one item in aData. */
    public void obterUltimaPosicao(String token, String idVeiculo) {
        final EventoPosicoesHistorico evento = new EventoPosicoesHistorico();
        String url = Uri.parse(_urlPower + "ultimaPosicao").buildUpon().appendQueryParameter("idVeiculo", idVeiculo).build().toString();
        enviar("GET", url, token, null, evento, (retorno, erro) -> {
            evento.retornoPosicoes = retorno;
            evento.mensagemErro = erro;
        });
    }

    /**
     * Adds the parameters in a fixed order, each encoded by Uri.Builder, e.g. caminho "posicoes"
     * and idVeiculo "7" give <_urlPower>posicoes?idVeiculo=7&dataInicial=...&horaFinal=...
     */
    private String periodo(String caminho, String idVeiculo, String dataInicial, String dataFinal, String horaInicial, String horaFinal) {
        return Uri.parse(_urlPower + caminho).buildUpon()
                .appendQueryParameter("idVeiculo", idVeiculo)
                .appendQueryParameter("dataInicial", dataInicial)
                .appendQueryParameter("dataFinal", dataFinal)
                .appendQueryParameter("horaInicial", horaInicial)
                .appendQueryParameter("horaFinal", horaFinal)
                .build().toString();
    }

    private void enviar(String metodo, String url, String token, String corpo, final Object evento, final PreenchimentoEvento preenchimento) {
        try {
            // Read now, before the asynchronous call, and kept in final locals so onError can pass
            // the connection state of the moment of the request to validarErroRequisicao.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);

            IonHelper.Builder<JsonObject> builder = new IonHelper.Builder<JsonObject>(_contexto)
                    .load(metodo, url)
                    .header("Content-Type", "application/json");
            // Only the login passes a null token, so it is the one request sent without the token
            // header.
            if (token != null) {
                builder.header("token", token);
            }
            // The GET calls pass a null body; only the login sets one.
            if (corpo != null) {
                builder.setStringBody(corpo);
            }
            // Both callbacks fill the event first and post it second; reversing that order would
            // deliver an event whose fields are still empty.
            builder.asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                @Override
                public void onResult(JsonObject result) {
                    preenchimento.preencher(result, null);
                    BusProvider.post(evento);
                }

                @Override
                public void onError(Exception e) {
                    preenchimento.preencher(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                    BusProvider.post(evento);
                }
            });
        } catch (Exception ex) {
            // A failure while building or starting the request is only printed: no event is
            // posted, so a subscriber waiting for this call hears nothing.
            ex.printStackTrace();
        }
    }
}
