// Stand-in for the Suntech tracking API (the panel's tracking Url): JSON POSTs carrying the client
// key and the user's login and md5 password, answered from suntech.json as {success, msg, data};
// a refusal is HTTP 200 with success false and the reason in msg.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ApiSuntech extends ApiSubstituta {

    private final JsonObject dados = carregarDados("suntech.json");

    @Override
    public String contexto() {
        return "/suntech/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) throws Exception {
        JsonObject corpo = requisicao.json();
        if (!dados.get("chave").getAsString().equals(texto(corpo, "key"))) {
            return erro("Chave de cliente inválida.");
        }
        JsonObject usuario = null;
        for (JsonElement candidato : dados.getAsJsonArray("usuarios")) {
            JsonObject u = candidato.getAsJsonObject();
            if (u.get("user").getAsString().equals(texto(corpo, "user")) && md5(u.get("senha").getAsString()).equals(texto(corpo, "pass"))) {
                usuario = u;
            }
        }
        if (usuario == null) {
            return erro("Usuário ou senha inválidos.");
        }
        JsonArray placas = usuario.getAsJsonArray("plates");
        JsonArray data = new JsonArray();
        switch (requisicao.caminho) {
            case "vehicles":
                for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
                    if (placas.contains(veiculo.getAsJsonObject().get("plate"))) data.add(veiculo);
                }
                break;
            case "history":
                String placa = texto(corpo, "plate");
                String inicio = texto(corpo, "startDate");
                String fim = texto(corpo, "endDate");
                if (!placas.contains(corpo.get("plate"))) return erro("Veículo não encontrado.");
                if (inicio.isEmpty() || fim.isEmpty() || inicio.compareTo(fim) > 0) return erro("Período inválido.");
                for (JsonElement posicao : dados.getAsJsonArray("historico")) {
                    JsonObject p = posicao.getAsJsonObject();
                    String data0 = p.get("date").getAsString();
                    if (placa.equals(p.get("plate").getAsString()) && data0.compareTo(inicio) >= 0 && data0.compareTo(fim) <= 0) data.add(p);
                }
                break;
            default:
                return new Resposta(404, erro("Serviço não encontrado: " + requisicao.caminho).corpo);
        }
        JsonObject retorno = new JsonObject();
        retorno.addProperty("success", true);
        retorno.addProperty("msg", "");
        retorno.add("data", data);
        return Resposta.json(retorno);
    }

    private static String md5(String senha) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(senha.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }

    private static Resposta erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("success", false);
        retorno.addProperty("msg", mensagem);
        retorno.add("data", new JsonArray());
        return Resposta.json(retorno);
    }
}
