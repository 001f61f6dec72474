// Stand-in for the Mundo7 tracking API (the panel's MODULO_RASTREAMENTO Url): form POSTs with the
// user's e-mail and password, answered from mundo7.json as {status, msg}; success is spelled
// "Sucess" as the API sends it, and a refusal is HTTP 200 with status "Error" and the reason in msg.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class ApiMundo7 extends ApiSubstituta {

    private final JsonObject dados = carregarDados("mundo7.json");

    @Override
    public String contexto() {
        return "/mundo7/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        Map<String, String> parametros = requisicao.parametros;
        boolean login = requisicao.caminho.equals("login");
        if (!login && !requisicao.caminho.equals("posicao")) {
            return new Resposta(404, resposta("Error", "Serviço não encontrado: " + requisicao.caminho).toString());
        }
        JsonObject usuario = null;
        for (JsonElement candidato : dados.getAsJsonArray("usuarios")) {
            JsonObject u = candidato.getAsJsonObject();
            if (u.get("login").getAsString().equals(parametros.get(login ? "login" : "usuario"))
                    && u.get("senha").getAsString().equals(parametros.get("senha"))) {
                usuario = u;
            }
        }
        if (usuario == null) return Resposta.json(resposta("Error", "Usuário ou senha inválidos."));
        JsonArray placas = usuario.getAsJsonArray("placas");
        JsonArray veiculos = new JsonArray();
        for (JsonElement veiculo : dados.getAsJsonArray("veiculos")) {
            JsonElement placa = veiculo.getAsJsonObject().get("identificador");
            if (placas.contains(placa) && (login || placa.getAsString().equals(parametros.get("placa")))) veiculos.add(veiculo);
        }
        if (veiculos.isEmpty()) return Resposta.json(resposta("Error", "Nenhum veículo encontrado."));
        JsonObject retorno = resposta("Sucess", null);
        retorno.add("msg", veiculos);
        return Resposta.json(retorno);
    }

    private static JsonObject resposta(String status, String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("status", status);
        retorno.addProperty("msg", mensagem);
        return retorno;
    }
}
