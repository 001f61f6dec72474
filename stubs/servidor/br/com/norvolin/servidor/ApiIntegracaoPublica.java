// Base of the stand-ins for the discount clubs' "public_integration" APIs (LeCupon, Hinova Mais): the
// login by CPF with the club's key and secret gives a session in the answer's headers (access-token,
// client, uid), which every later request must bring back. A wrong key or session gets 401
// {"errors":["Not Authorized"]}, other refusals {"error": "..."}.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public abstract class ApiIntegracaoPublica extends ApiSubstituta {

    protected final JsonObject dados;
    private final Map<String, JsonObject> sessoes = new HashMap<>();
    private final List<String> requisicoes = new ArrayList<>();

    protected ApiIntegracaoPublica(String arquivo) {
        dados = carregarDados(arquivo);
    }

    /** A request of the user whose session it brings; the path is after the API's prefix. */
    protected abstract Resposta tratar(Requisicao requisicao, JsonObject usuario);

    @Override
    protected final synchronized Resposta tratar(Requisicao requisicao) {
        requisicoes.add(requisicao.metodo + " " + requisicao.caminho + " " + new TreeMap<>(requisicao.parametros));
        JsonObject credenciais = dados.getAsJsonObject("Credenciais");
        if (!texto(credenciais, "ApiKey").equals(requisicao.cabecalhos.get("api-key"))
                || !texto(credenciais, "ApiSecret").equals(requisicao.cabecalhos.get("api-secret"))) {
            return naoAutorizado();
        }
        if (requisicao.caminho.equals("public_integration/users/token")) return login(texto(requisicao.json(), "cpf"));
        JsonObject usuario = sessoes.get(requisicao.cabecalhos.getOrDefault("access-token", ""));
        if (usuario == null || !texto(usuario, "uid").equals(requisicao.cabecalhos.get("uid"))) return naoAutorizado();
        return tratar(requisicao, usuario);
    }

    private Resposta login(String cpf) {
        for (JsonElement elemento : dados.getAsJsonArray("Usuarios")) {
            JsonObject usuario = elemento.getAsJsonObject();
            if (!texto(usuario, "cpf").equals(cpf)) continue;
            String token = UUID.randomUUID().toString();
            sessoes.put(token, usuario);
            Resposta resposta = new Resposta(200, "{\"success\":true}");
            resposta.cabecalhos.put("access-token", token);
            resposta.cabecalhos.put("client", UUID.randomUUID().toString().substring(0, 8));
            resposta.cabecalhos.put("uid", texto(usuario, "uid"));
            resposta.cabecalhos.put("expiry", String.valueOf(System.currentTimeMillis() / 1000 + 86_400));
            resposta.cabecalhos.put("token-type", "Bearer");
            return resposta;
        }
        return erro(404, "Usuário não encontrado");
    }

    /** What was asked, in order: "METHOD path {parameters}". */
    public synchronized List<String> requisicoes() {
        return new ArrayList<>(requisicoes);
    }

    protected static Resposta erro(int status, String mensagem) {
        JsonObject corpo = new JsonObject();
        corpo.addProperty("error", mensagem);
        return new Resposta(status, corpo.toString());
    }

    private static Resposta naoAutorizado() {
        return new Resposta(401, "{\"errors\":[\"Not Authorized\"]}");
    }

    /** The page asked ("page", from 1) of the items, this many to a page. */
    protected static JsonArray paginar(List<JsonObject> itens, Requisicao requisicao, int tamanho) {
        int pagina = Math.max(1, Integer.parseInt(requisicao.parametros.getOrDefault("page", "1")));
        JsonArray retorno = new JsonArray();
        itens.stream().skip((long) (pagina - 1) * tamanho).limit(tamanho).forEach(retorno::add);
        return retorno;
    }

    /** Kilometres from the position the request gives ("lat", "lng") to the item's; -1 when it gives none. */
    protected static double distanciaKm(Requisicao requisicao, JsonObject item) {
        String lat = requisicao.parametros.get("lat"), lng = requisicao.parametros.get("lng");
        if (lat == null || lng == null) return -1;
        return distanciaKm(Double.parseDouble(lat), Double.parseDouble(lng), item.get("lat").getAsDouble(), item.get("lng").getAsDouble());
    }
}
