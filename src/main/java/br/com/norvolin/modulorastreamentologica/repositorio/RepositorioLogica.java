/*
 * Sends form-encoded POST requests to endpoints built from a base URL and reports each answer as
 * an event on a shared bus instead of returning it. Each public method reads the device's network
 * state, builds an IonHelper request with the caller's parameter map as body fields, and registers
 * a listener. In every method but registrarAppToken, onResult stores the JsonObject in a fresh
 * event and onError stores a message from UtilsMobile.validarErroRequisicao. Callers must be
 * registered on BusProvider, or BusProviderModulos for login, to receive results. No state passes
 * between calls apart from the context and base URL.
 */
package br.com.norvolin.modulorastreamentologica.repositorio;

import android.content.Context;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulorastreamentologica.eventos.EventoAdicionarComando;
import br.com.norvolin.modulorastreamentologica.eventos.EventoAdicionarTelemetria;
import br.com.norvolin.modulorastreamentologica.eventos.EventoAutenticacaoLogica;
import br.com.norvolin.modulorastreamentologica.eventos.EventoComando;
import br.com.norvolin.modulorastreamentologica.eventos.EventoNotificacoes;
import br.com.norvolin.modulorastreamentologica.eventos.EventoRemoverTelemetria;
import br.com.norvolin.modulorastreamentologica.eventos.EventoTrajeto;
import br.com.norvolin.modulorastreamentologica.eventos.EventoVeiculos;
import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the context and base URL; each call creates its own event object and listener, so
 * answers from separate calls never share an instance.
 */
public class RepositorioLogica {

    /**
     * Used by NetworkHelper to read connectivity and by IonHelper.Builder to build each request.
     */
    private final Context context;
    /**
     * Joined with each endpoint name by plain string concatenation, with no separator added: a
     * base of "base/" with "trajeto" gives "base/trajeto", while "base" would give "basetrajeto".
     */
    private final String urlConexao;

    public RepositorioLogica(Context context, String urlConexao) {
        this.context = context;
        this.urlConexao = urlConexao;
    }

    /**
     * This is the only call whose answer is posted on both BusProviderModulos and BusProvider,
     * success and error alike.
     */
    public void autenticarUsuarioLogica(Map<String, String> parametros) {
        // The caller's map is sent unchanged as form fields; the repository adds no fields of its
        // own, so every field the server expects must already be in it.
        String url = urlConexao + "autentica";
        // Declared final and created before the request so the anonymous listener can capture it;
        // success fills only retornoLogin and failure only mensagem, so subscribers tell the
        // outcome by which field is non-null.
        final EventoAutenticacaoLogica eventoLogin = new EventoAutenticacaoLogica();

        try {
            // Connectivity is read once, before sending, and captured by onError, so the error
            // text reflects the network state at request time, not at failure time.
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            // The urlencoded Content-type header matches the body built from setBodyParameter.
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            eventoLogin.retornoLogin = object;
                            BusProviderModulos.getInstance().post(eventoLogin);
                            BusProvider.post(eventoLogin);
                        }

                        @Override
                        public void onError(Exception e) {
                            eventoLogin.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProviderModulos.getInstance().post(eventoLogin);
                            BusProvider.post(eventoLogin);
                        }
                    });
        } catch (Exception e) {
            // Anything thrown while reading network state or building the request is only printed:
            // no event is posted, so a subscriber waiting for EventoAutenticacaoLogica gets no
            // answer from this call.
            e.printStackTrace();
        }
    }

    /**
     * Requests the "listaVeiculo" endpoint; unlike login, answers go to BusProvider alone, so a
     * listener registered only on BusProviderModulos never receives EventoVeiculos.
     */
    public void consultarListaVeiculosLogica(final Map<String, String> parametros) {
        String url = urlConexao + "listaVeiculo";
        final EventoVeiculos evento = new EventoVeiculos();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            // Success leaves mensagem null, and retornoVeiculos stays null on
                            // failure, so subscribers check mensagem before reading the reply.
                            evento.retornoVeiculos = object;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            evento.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's map to "appToken"; unlike the other calls, each outcome posts two objects
     * on BusProvider, a fixed status String first and then the payload.
     */
    public void registrarAppToken(Map<String, String> parametros) {
        String url = urlConexao + "appToken";
        // Only the failure path uses this event, so EventoAutenticacaoLogica subscribers also
        // receive app-token errors, shaped like a failed login with mensagem set and retornoLogin
        // null.
        final EventoAutenticacaoLogica eventoLogin = new EventoAutenticacaoLogica();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            // On success the raw JsonObject is posted with no event wrapper, so a
                            // subscriber must accept JsonObject itself to read the reply; no
                            // EventoAutenticacaoLogica goes out on this path.
                            BusProvider.post("Registrado AppToken com sucesso!");
                            BusProvider.post(object);
                        }

                        @Override
                        public void onError(Exception e) {
                            eventoLogin.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            // The status String precedes the event that carries the detailed
                            // message.
                            BusProvider.post("Erro ao registrar o AppToken!");
                            BusProvider.post(eventoLogin);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests "trajeto"; a fresh EventoTrajeto carries either retornoTrajetos or mensagem to
     * BusProvider subscribers.
     */
    public void consultarTrajetos(final Map<String, String> parametros) {
        String url = urlConexao + "trajeto";
        final EventoTrajeto evento = new EventoTrajeto();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            // The whole JsonObject is forwarded unparsed; subscribers read its
                            // fields themselves.
                            evento.retornoTrajetos = object;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            evento.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests "comandoList" and answers with EventoComando, whose field retornoComandos is
     * plural; executarComando uses EventoAdicionarComando instead, so subscribers tell listing
     * replies from execution replies by type.
     */
    public void consultarListaComandos(final Map<String, String> parametros) {
        String url = urlConexao + "comandoList";
        final EventoComando evento = new EventoComando();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            evento.retornoComandos = object;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            evento.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests "telemetriaList" yet posts EventoNotificacoes, so subscribers for this list
     * register for EventoNotificacoes rather than a telemetry event type.
     */
    public void consultarListaNotificacoes(final Map<String, String> parametros) {
        String url = urlConexao + "telemetriaList";
        final EventoNotificacoes eventoNotificacoes = new EventoNotificacoes();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            eventoNotificacoes.retornoNotificacoes = object;
                            BusProvider.post(eventoNotificacoes);
                        }

                        @Override
                        public void onError(Exception e) {
                            eventoNotificacoes.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(eventoNotificacoes);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to "addTelemetria"; the local is named eventoNotificacoes but its type is
     * EventoAdicionarTelemetria, so EventoNotificacoes subscribers do not receive this reply.
     */
    public void cadastrarTelemetria(final Map<String, String> parametros) {
        String url = urlConexao + "addTelemetria";
        final EventoAdicionarTelemetria eventoNotificacoes = new EventoAdicionarTelemetria();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            eventoNotificacoes.retornoTelemetria = object;
                            BusProvider.post(eventoNotificacoes);
                        }

                        @Override
                        public void onError(Exception e) {
                            eventoNotificacoes.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(eventoNotificacoes);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to "removeTelemetria" and reports through EventoRemoverTelemetria, again held in a
     * local named eventoNotificacoes; the reply sits in retornoRemoverTelemetria.
     */
    public void removerTelemetria(final Map<String, String> parametros) {
        String url = urlConexao + "removeTelemetria";
        final EventoRemoverTelemetria eventoNotificacoes = new EventoRemoverTelemetria();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            eventoNotificacoes.retornoRemoverTelemetria = object;
                            BusProvider.post(eventoNotificacoes);
                        }

                        @Override
                        public void onError(Exception e) {
                            eventoNotificacoes.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(eventoNotificacoes);
                        }
                    });
        } catch (Exception e) {
            // As in the other calls, an exception here is printed and nothing is posted.
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's map to "comandoExecuta"; the reply goes into
     * EventoAdicionarComando.retornoComando, singular, distinct from the list reply in
     * EventoComando.retornoComandos.
     */
    public void executarComando(final Map<String, String> parametros) {
        String url = urlConexao + "comandoExecuta";
        final EventoAdicionarComando evento = new EventoAdicionarComando();

        try {
            final android.net.NetworkInfo info = NetworkHelper.getNetworkInfo(context);
            final boolean mobileConnected = NetworkHelper.isMobileConnected(context);
            final boolean conexaoRapida = NetworkHelper.isConnectedFast(context);
            IonHelper.Builder<String> builder = new IonHelper.Builder(context);
            builder.load("POST", url)
                    .setBodyParameter(parametros)
                    .header("Content-type", "application/x-www-form-urlencoded")
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject object) {
                            evento.retornoComando = object;
                            BusProvider.post(evento);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Built from the same pre-request connectivity snapshot as the error
                            // text in every other method here.
                            evento.mensagem = UtilsMobile.validarErroRequisicao(e, info, mobileConnected, conexaoRapida);
                            BusProvider.post(evento);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
