// Stand-in for the maker's private library br.com.nortemobile.networkhelper (not served): a request
// builder that hands the HTTP work to Koush Ion and answers on the main thread. An answer with a
// status of 300 or more, or with an empty body, comes to onError as a NetworkException.
package br.com.nortemobile.networkhelper.ion;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.nortemobile.networkhelper.error.NetworkException;

public class IonHelper {

    public interface IonHelperListener<T> {
        void onResult(T resultado);

        void onError(Exception e);
    }

    private interface Conversor<T> {
        T converter(String corpo);
    }

    /** Kotlin writes IonHelper.Builder(context) with no type argument; this is what that call reaches. */
    public static Builder<Object> Builder(Context context) {
        return new Builder<>(context);
    }

    public static class Builder<T> {

        private final Context context;
        private final Map<String, String> cabecalhos = new LinkedHashMap<>();
        private String metodo = "GET";
        private String url;
        private String corpo;
        private Map<String, String> parametros;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<T> load(String metodo, String url) {
            this.metodo = metodo;
            this.url = url;
            return this;
        }

        public Builder<T> header(String nome, String valor) {
            cabecalhos.put(nome, valor);
            return this;
        }

        public Builder<T> setStringBody(String corpo) {
            this.corpo = corpo;
            return this;
        }

        public Builder<T> setBodyParameter(Map<String, String> parametros) {
            this.parametros = parametros;
            return this;
        }

        public void asJsonObject(IonHelperListener<JsonObject> listener) {
            executar(texto -> JsonParser.parseString(texto).getAsJsonObject(), listener);
        }

        public void asJsonArray(IonHelperListener<JsonArray> listener) {
            executar(texto -> JsonParser.parseString(texto).getAsJsonArray(), listener);
        }

        public void asString(IonHelperListener<String> listener) {
            executar(texto -> texto, listener);
        }

        private <R> void executar(Conversor<R> conversor, IonHelperListener<R> listener) {
            Builders.Any.B requisicao = Ion.with(context).load(metodo, url);
            for (Map.Entry<String, String> cabecalho : cabecalhos.entrySet()) {
                requisicao.setHeader(cabecalho.getKey(), cabecalho.getValue());
            }
            Builders.Any.F comCorpo = requisicao;
            if (corpo != null) {
                comCorpo = requisicao.setStringBody(corpo);
            } else if (parametros != null) {
                Map<String, List<String>> valores = new LinkedHashMap<>();
                for (Map.Entry<String, String> parametro : parametros.entrySet()) {
                    List<String> lista = new ArrayList<>();
                    lista.add(parametro.getValue());
                    valores.put(parametro.getKey(), lista);
                }
                comCorpo = requisicao.setBodyParameters(valores);
            }
            comCorpo.asString().withResponse().setCallback((e, resposta) -> {
                if (e != null) {
                    listener.onError(e);
                    return;
                }
                int status = resposta.getHeaders().code();
                String texto = resposta.getResult();
                if (status >= 300 || texto == null || texto.trim().isEmpty()) {
                    listener.onError(new NetworkException(status, String.format("HTTP %d: %s", status, texto)));
                    return;
                }
                R resultado;
                try {
                    resultado = conversor.converter(texto);
                } catch (Exception erro) {
                    listener.onError(erro);
                    return;
                }
                listener.onResult(resultado);
            });
        }
    }
}
