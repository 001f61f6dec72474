/*
 * Each public call builds its form parameters and a fresh event, and enviar posts them to the base
 * url plus a path. The matching callback fills the event's answer or mensagemErro field and then
 * posts the event on BusProvider. Subscribers therefore learn the outcome from one event type per
 * call.
 */
package br.com.norvolin.modulomundo7.repositorio;

import android.content.Context;
import android.net.NetworkInfo;

import androidx.core.util.Consumer;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulomundo7.evento.EventoLoginMundo7;
import br.com.norvolin.modulomundo7.evento.EventoVeiculoMundo7;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mundo7 tracking API at the panel's Url. Form POSTs answered with {status, msg}: status
 * "Sucess" with the data in msg, or another status with the reason in msg.
 */
public class RepositorioMundo7 {

    private final Context _contexto;
    /**
     * Paths are appended with no separator, so the url must already end where a path can follow.
     */
    private final String _urlConexao;

    public RepositorioMundo7(Context context, String url) {
        _contexto = context;
        _urlConexao = url;
    }

    /** On success msg holds the user's vehicles. */
    public void loginUsuarioRastreamento(String login, String senha) {
        // A new event per call keeps two requests in flight from writing into the same object.
        final EventoLoginMundo7 evento = new EventoLoginMundo7();
        Map<String, String> parametros = new HashMap<>();
        parametros.put("login", login);
        parametros.put("senha", senha);
        enviar("login", parametros, evento, retorno -> evento.retornoLogin = retorno, erro -> evento.mensagemErro = erro);
    }

    /** On success msg[0] holds the vehicle's last position. */
    public void obterPosicaoVeiculo(String usuario, String senha, String placa) {
        final EventoVeiculoMundo7 evento = new EventoVeiculoMundo7();
        Map<String, String> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("senha", senha);
        parametros.put("placa", placa);
        // The position call names the user parameter "usuario", while the login call names it
        // "login".
        enviar("posicao", parametros, evento, retorno -> evento.retornoVeiculo = retorno, erro -> evento.mensagemErro = erro);
    }

    // The network state is read before sending, so the error message describes it as it was then.
    private void enviar(String caminho, Map<String, String> parametros, Object evento, Consumer<JsonObject> aoResponder, Consumer<String> aoFalhar) {
        try {
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);
            // Sent as a form body, and Ion reads the answer as a JsonObject.
            new IonHelper.Builder<>(_contexto)
                    .load("POST", _urlConexao + caminho)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setBodyParameter(parametros)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retorno) {
                            // The field is filled before posting, so a subscriber never receives
                            // the event empty.
                            aoResponder.accept(retorno);
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            // validarErroRequisicao turns the exception into a message, using the
                            // network state captured above.
                            aoFalhar.accept(UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception ex) {
            // If building the request throws, no event is posted for this call.
            ex.printStackTrace();
        }
    }
}
