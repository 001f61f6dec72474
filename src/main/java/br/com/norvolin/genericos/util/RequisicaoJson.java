/*
 * Posts a JSON string to a URL through IonHelper and hands the outcome to a single Resposta
 * callback. On success the callback gets the parsed JsonObject; on error it gets the text from
 * UtilsMobile.validarErroRequisicao. The network values are read before the request is built, and
 * the listener captures them for that error path.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.net.NetworkInfo;

import br.com.nortemobile.networkhelper.NetworkHelper;
import br.com.nortemobile.networkhelper.ion.IonHelper;

import com.google.gson.JsonObject;

/**
 * The repositories' JSON post: hands on the JSON answer, or the message validarErroRequisicao
 * gives for the failure, judged by the network as it was when the request went out.
 */
public final class RequisicaoJson {

    public interface Resposta {
        /**
         * On success resultado holds the answer and mensagemErro is null; on error resultado is
         * null and mensagemErro holds the message.
         */
        void entregar(JsonObject resultado, String mensagemErro);
    }

    /**
     * Only the static postar is offered, so no instance is ever made.
     */
    private RequisicaoJson() {
    }

    public static void postar(Context contexto, String url, String json, final Resposta resposta) {
        try {
            // Read before load() because the listener runs later; the final locals let the
            // anonymous listener capture these values.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(contexto);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(contexto);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(contexto);

            // The Content-Type header is set by hand because the body is sent as a plain string.
            new IonHelper.Builder<JsonObject>(contexto)
                    .load("POST", url)
                    .header("Content-Type", "application/json")
                    .setStringBody(json)
                    .asJsonObject(new IonHelper.IonHelperListener<JsonObject>() {
                        @Override
                        public void onResult(JsonObject result) {
                            resposta.entregar(result, null);
                        }

                        @Override
                        public void onError(Exception e) {
                            resposta.entregar(null, UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast));
                        }
                    });
        } catch (Exception ex) {
            // If building or starting the request throws, the trace is printed and resposta is
            // never called, so the caller gets no answer at all.
            ex.printStackTrace();
        }
    }
}
