// Stand-in for the Getrak tracking API (the panel's MODULO_RASTREAMENTO Url): the account's key and
// system give a token, which the vehicle and position calls send as a Bearer header; answers come
// from getrak.json. A refusal is an HTTP error status with {"erro": reason}.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiGetrak extends ApiSubstituta {

    private final JsonObject dados = carregarDados("getrak.json");
    private final Map<String, JsonObject> tokens = new HashMap<>();

    @Override
    public String contexto() {
        return "/getrak/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        Map<String, String> parametros = requisicao.parametros;
        if (requisicao.caminho.equals("token")) {
            for (JsonElement conta : dados.getAsJsonArray("contas")) {
                JsonObject c = conta.getAsJsonObject();
                if (c.get("chave").getAsString().equals(parametros.get("chave")) && c.get("sistema").getAsString().equals(parametros.get("sistema"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, c);
                    JsonObject retorno = new JsonObject();
                    retorno.addProperty("token", token);
                    return Resposta.json(retorno);
                }
            }
            return erro(401, "Chave de acesso inválida.");
        }
        String autorizacao = requisicao.cabecalhos.getOrDefault("authorization", "");
        JsonObject conta = tokens.get(autorizacao.replaceFirst("^Bearer ", ""));
        if (conta == null) return erro(401, "Token inválido.");
        if (!conta.get("sistema").getAsString().equals(parametros.get("sistema"))) return erro(400, "Sistema inválido.");
        JsonArray veiculos = conta.getAsJsonArray("veiculos");
        switch (requisicao.caminho) {
            case "veiculos":
                JsonArray encontrados = new JsonArray();
                for (JsonElement veiculo : veiculos) {
                    JsonObject v = veiculo.getAsJsonObject();
                    if (!parametros.containsKey("placa") || v.get("placa").getAsString().equals(parametros.get("placa"))) {
                        JsonObject resumo = new JsonObject();
                        resumo.add("id_veiculo", v.get("id_veiculo"));
                        resumo.add("placa", v.get("placa"));
                        resumo.add("modelo", v.get("modelo"));
                        encontrados.add(resumo);
                    }
                }
                return Resposta.json(encontrados);
            case "posicoes":
                // The last positions of all the account's vehicles; the asked one must be among them.
                for (JsonElement veiculo : veiculos) {
                    if (veiculo.getAsJsonObject().get("id_veiculo").getAsString().equals(parametros.get("id_veiculo"))) {
                        JsonObject retorno = new JsonObject();
                        retorno.add("veiculos", veiculos);
                        return Resposta.json(retorno);
                    }
                }
                return erro(404, "Veículo não encontrado.");
            default:
                return erro(404, "Serviço não encontrado: " + requisicao.caminho);
        }
    }

    private static Resposta erro(int status, String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("erro", mensagem);
        return new Resposta(status, retorno.toString());
    }
}
