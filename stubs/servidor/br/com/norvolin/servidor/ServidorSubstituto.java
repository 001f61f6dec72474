// The stand-in server: one HTTP server on this machine that answers, in place of the outside APIs
// the app talks to, every path the app's string resources and the association data point at. Each
// outside API is one ApiSubstituta; tests and the start command run it in-process.
package br.com.norvolin.servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServidorSubstituto {

    /** The port the app's addresses name (R.string.ENDERECOCONEXAO and the association data). */
    public static final int PORTA = 18080;

    private static HttpServer servidor;
    private static final List<ApiSubstituta> apis = new CopyOnWriteArrayList<>();

    private ServidorSubstituto() {
    }

    /**
     * Starts the server with every API's data as its JSON file gives it. Another process holding the
     * port (a second checkout's tests) is waited for, up to five minutes.
     */
    public static synchronized void iniciar() throws IOException, InterruptedException {
        parar();
        apis.clear();
        apis.add(new ApiAssociacao());
        apis.add(new ApiAssociado());
        apis.add(new ApiConteudoAssociacao());
        apis.add(new ApiPower());
        apis.add(new ApiFurtoRoubo());
        apis.add(new ApiSolicitacao());
        apis.add(new ApiFilial());
        apis.add(new ApiEventos());
        apis.add(new ApiLogica());
        apis.add(new ApiFinanceiro());
        apis.add(new ApiSuntech());
        apis.add(new ApiGetrak());
        apis.add(new ApiMundo7());
        apis.add(new ApiAid());
        apis.add(new ApiMck());
        apis.add(new ApiWebAssist());
        apis.add(new ApiPromocao());
        apis.add(new ApiLeCupon());
        apis.add(new ApiHinovaMais());
        apis.add(new ApiPush());
        long limite = System.currentTimeMillis() + 300_000;
        while (true) {
            try {
                servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORTA), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > limite) throw e;
                Thread.sleep(250);
            }
        }
        for (ApiSubstituta api : apis) {
            for (String caminho : api.caminhos()) servidor.createContext(caminho, api);
        }
        servidor.start();
    }

    public static synchronized void parar() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }

    /**
     * The running instance of an API, to look at what it was sent. It takes no lock: the handlers
     * call it, and parar() holds the lock while it waits for them to finish.
     */
    public static <T extends ApiSubstituta> T api(Class<T> tipo) {
        for (ApiSubstituta api : apis) {
            if (tipo.isInstance(api)) return tipo.cast(api);
        }
        throw new IllegalStateException("API não iniciada: " + tipo.getSimpleName());
    }
}
