/*
 * Each of the three requests reads the network state before sending and builds its own event. Its
 * listener then posts that event on BusProvider with either the result field or mensagemErro
 * filled, so subscribers tell success from failure by which field is non-null. Because the network
 * state is captured first, UtilsMobile.validarErroRequisicao can describe a failure as conditions
 * were when the call began. The methods return nothing; results arrive only as events, and
 * obterToken's answer supplies the token the other two need. The fields are fixed at construction,
 * and the instance keeps no per-call state.
 */
package br.com.norvolin.modulorastreamentogetrak.repositorio;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoTokenGetrak;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoVeiculoGetrak;
import br.com.norvolin.modulorastreamentogetrak.eventos.EventoVeiculoId;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Getrak tracking API at the panel's Url. The key gives a token; the vehicle and position
 * calls send it as a Bearer header. Every answer is posted as an event on BusProvider.
 */
public class RepositorioGetrak {

    private final Context _contexto;
    /**
     * Paths are appended to this directly, so it must end with a separator: a base ending in /api/
     * gives /api/token.
     */
    private final String _urlConexao;
    private final String _sistema;

    public RepositorioGetrak(Context context, String url, String sistema) {
        _contexto = context;
        _urlConexao = url;
        _sistema = sistema;
    }

    public void obterToken(String chave) {
        final EventoTokenGetrak evento = new EventoTokenGetrak();
        final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
        final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
        final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);
        // Sent as form fields, matching the urlencoded content type set below.
        Map<String, String> parametros = new HashMap<>();
        parametros.put("chave", chave);
        parametros.put("sistema", _sistema);
        try {
            new IonHelper.Builder<>(_contexto)
                    .load("POST", _urlConexao + "token")
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .setBodyParameter(parametros)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retorno) {
                            // A reply without a string "token" member makes this line throw before
                            // the post, so this listener sends no event.
                            evento.token = retorno.get("token").getAsString();
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception ex) {
            // Reached only if building or starting the request throws. No event is posted then, so
            // a subscriber waiting for one gets nothing.
            ex.printStackTrace();
        }
    }

    /** The tracked vehicles with this plate, as a JSON array. */
    public void obterIdVeiculo(String token, String placa, String sistema) {
        // Uses the sistema passed in, not the one given to the constructor.
        final EventoVeiculoId evento = new EventoVeiculoId();
        final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
        final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
        final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);
        try {
            // Uri.encode escapes the query values, so a space in a plate becomes %20. The token is
            // concatenated as is, and a null one goes out as the text "Bearer null".
            new IonHelper.Builder<>(_contexto)
                    .load("GET", _urlConexao + "veiculos?placa=" + Uri.encode(placa) + "&sistema=" + Uri.encode(sistema))
                    .header("Authorization", "Bearer " + token)
                    .asJsonArray(new IonHelper.IonHelperListener<JsonArray>() {
                        @Override
                        public void onResult(JsonArray retorno) {
                            // The array is passed on unchanged, an empty one included, so the
                            // caller decides what no match means.
                            evento.retornoVeiculoID = retorno;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The last positions of the account's vehicles, the asked one among them: {"veiculos": [...]}. */
    public void obterPosicaoVeiculo(String token, String idVeiculo, String sistema) {
        final EventoVeiculoGetrak evento = new EventoVeiculoGetrak();
        final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_contexto);
        final boolean isMobileConnected = NetworkHelper.isMobileConnected(_contexto);
        final boolean isConnectedFast = NetworkHelper.isConnectedFast(_contexto);
        try {
            // The vehicle id and the system are escaped the same way as the plate query.
            new IonHelper.Builder<>(_contexto)
                    .load("GET", _urlConexao + "posicoes?id_veiculo=" + Uri.encode(idVeiculo) + "&sistema=" + Uri.encode(sistema))
                    .header("Authorization", "Bearer " + token)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject retorno) {
                            // Posted as the whole object; the caller reads the "veiculos" array
                            // out of it.
                            evento.retornoPosicaoMapa = retorno;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            evento.mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
