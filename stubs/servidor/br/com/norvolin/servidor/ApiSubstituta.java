// Base of the stand-in server's APIs: reads the request, hands it to the API and writes its answer.
package br.com.norvolin.servidor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiSubstituta implements HttpHandler {

    protected final Gson gson = new Gson();

    /** The path prefix this API answers, as the app's addresses give it. */
    public abstract String contexto();

    /** The paths the server hands to this API: its prefix, or single paths beneath a prefix another API answers. */
    public List<String> caminhos() {
        return List.of(contexto());
    }

    protected abstract Resposta tratar(Requisicao requisicao) throws Exception;

    @Override
    public final void handle(HttpExchange troca) throws IOException {
        Resposta resposta;
        try {
            resposta = tratar(new Requisicao(troca, contexto()));
        } catch (Exception e) {
            resposta = new Resposta(500, "{\"erro\":\"" + e + "\"}");
        }
        byte[] corpo = resposta.corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", resposta.tipo);
        resposta.cabecalhos.forEach(troca.getResponseHeaders()::set);
        troca.sendResponseHeaders(resposta.status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    /** The JSON file of this API's data, beside its class. */
    protected JsonObject carregarDados(String arquivo) {
        InputStream entrada = getClass().getResourceAsStream(arquivo);
        if (entrada == null) throw new IllegalStateException("Dados não encontrados: " + arquivo);
        return JsonParser.parseReader(new InputStreamReader(entrada, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A field of a JSON object as text; "" when it is missing or null. */
    protected static String texto(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    /** Great-circle kilometres between two points given in degrees. */
    protected static double distanciaKm(double latitude1, double longitude1, double latitude2, double longitude2) {
        double lat1 = Math.toRadians(latitude1), lat2 = Math.toRadians(latitude2);
        double dLat = lat2 - lat1, dLon = Math.toRadians(longitude2 - longitude1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The field as text without the spaces around it. */
    protected static String textoAparado(JsonObject objeto, String campo) {
        return texto(objeto, campo).trim();
    }

    public static final class Requisicao {

        public final String metodo;
        /** The path after the API's prefix. */
        public final String caminho;
        public final String corpo;
        public final Map<String, String> cabecalhos = new LinkedHashMap<>();
        /** The query and the form body, decoded. */
        public final Map<String, String> parametros = new LinkedHashMap<>();

        Requisicao(HttpExchange troca, String contexto) throws IOException {
            metodo = troca.getRequestMethod();
            caminho = troca.getRequestURI().getPath().substring(contexto.length());
            corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            troca.getRequestHeaders().forEach((nome, valores) -> cabecalhos.put(nome.toLowerCase(), valores.get(0)));
            decodificar(troca.getRequestURI().getRawQuery());
            String tipo = cabecalhos.getOrDefault("content-type", "");
            if (tipo.contains("x-www-form-urlencoded")) decodificar(corpo);
        }

        private void decodificar(String texto) {
            if (texto == null || texto.isEmpty()) return;
            for (String par : texto.split("&")) {
                String[] partes = par.split("=", 2);
                parametros.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
                        partes.length > 1 ? URLDecoder.decode(partes[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** The body as a JSON object; an empty object when it is not one. */
        public JsonObject json() {
            try {
                JsonElement elemento = JsonParser.parseString(corpo);
                return elemento.isJsonObject() ? elemento.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }
    }

    public static final class Resposta {

        public final int status;
        public final String corpo;
        public final String tipo;
        /** Headers the answer carries besides its Content-Type. */
        public final Map<String, String> cabecalhos = new LinkedHashMap<>();

        public Resposta(int status, String corpo, String tipo) {
            this.status = status;
            this.corpo = corpo;
            this.tipo = tipo;
        }

        public Resposta(int status, String corpo) {
            this(status, corpo, "application/json; charset=utf-8");
        }

        public static Resposta json(JsonElement corpo) {
            return new Resposta(200, corpo.toString());
        }
    }
}
