// Stand-in for the Power tracking API (the module's Url in the association data, e.g.
// http://localhost:18080/power/): login with user, password and device token, the user's vehicles,
// their last position, trips and positions by period, answered from power.json. A refusal is
// "success": false with the reason in "msg"; a token it did not issue is "expirado".
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiPower extends ApiSubstituta {

    private final JsonObject dados = carregarDados("power.json");
    /** Issued token → user. */
    private final Map<String, JsonObject> sessoes = new LinkedHashMap<>();
    /** User → the device token registered at their last login. */
    private final Map<String, String> dispositivos = new LinkedHashMap<>();
    private int logins;

    @Override
    public String contexto() {
        return "/power/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) throws Exception {
        if (requisicao.caminho.equals("login") && requisicao.metodo.equals("POST")) {
            return login(requisicao.json());
        }
        if (!requisicao.caminho.matches("veiculos|deslocamentos|posicoes|ultimaPosicao")) {
            return new Resposta(404, erro("Serviço não encontrado: " + requisicao.caminho).toString());
        }
        JsonObject usuario = sessoes.get(requisicao.cabecalhos.getOrDefault("token", ""));
        if (usuario == null) {
            return Resposta.json(erro("Token expirado, faça login novamente."));
        }
        Map<String, String> p = requisicao.parametros;
        if (requisicao.caminho.equals("veiculos")) {
            return Resposta.json(sucesso(veiculos(usuario, p.get("placa"))));
        }
        String idVeiculo = p.getOrDefault("idVeiculo", "");
        boolean doUsuario = false;
        for (JsonElement veiculo : usuario.getAsJsonArray("veiculos")) {
            doUsuario |= veiculo.getAsJsonObject().get("id").getAsString().equals(idVeiculo);
        }
        if (!doUsuario) {
            return Resposta.json(erro("Veículo não encontrado."));
        }
        if (requisicao.caminho.equals("ultimaPosicao")) {
            JsonObject ultima = null;
            for (JsonObject posicao : doVeiculo("Posicoes", idVeiculo)) {
                if (ultima == null || posicao.get("dh_gps").getAsString().compareTo(ultima.get("dh_gps").getAsString()) > 0) ultima = posicao;
            }
            JsonArray aData = new JsonArray();
            if (ultima != null) aData.add(ultima);
            return Resposta.json(sucesso(aData));
        }
        Date inicio = ler(p.get("dataInicial"), p.get("horaInicial"));
        Date fim = ler(p.get("dataFinal"), p.get("horaFinal"));
        if (inicio == null || fim == null || inicio.after(fim)) {
            return Resposta.json(erro("Período inválido."));
        }
        boolean rotas = requisicao.caminho.equals("deslocamentos");
        JsonArray aData = new JsonArray();
        for (JsonObject item : doVeiculo(rotas ? "Rotas" : "Posicoes", idVeiculo)) {
            Date quando = ler(item.get(rotas ? "data_inicio" : "dh_gps").getAsString());
            if (!quando.before(inicio) && !quando.after(fim)) aData.add(item);
        }
        return Resposta.json(sucesso(aData));
    }

    private Resposta login(JsonObject corpo) {
        logins++;
        String nome = texto(corpo, "usuario");
        for (JsonElement elemento : dados.getAsJsonArray("Usuarios")) {
            JsonObject usuario = elemento.getAsJsonObject();
            if (usuario.get("usuario").getAsString().equals(nome) && usuario.get("senha").getAsString().equals(texto(corpo, "senha"))) {
                if (texto(corpo, "tokenDevice").isEmpty()) {
                    return Resposta.json(erro("Token do dispositivo não informado."));
                }
                String token = UUID.randomUUID().toString();
                sessoes.put(token, usuario);
                dispositivos.put(nome, texto(corpo, "tokenDevice"));
                JsonObject retorno = new JsonObject();
                retorno.addProperty("success", true);
                retorno.addProperty("token", token);
                return Resposta.json(retorno);
            }
        }
        return Resposta.json(erro("Usuário ou senha inválidos."));
    }

    private JsonArray veiculos(JsonObject usuario, String placa) {
        JsonArray lista = new JsonArray();
        for (JsonElement elemento : usuario.getAsJsonArray("veiculos")) {
            JsonObject veiculo = elemento.getAsJsonObject().deepCopy();
            if (placa != null && !veiculo.get("placa").getAsString().equalsIgnoreCase(placa.replace("-", "").trim())) continue;
            veiculo.add("entidade", usuario.get("entidade"));
            lista.add(veiculo);
        }
        return lista;
    }

    private Iterable<JsonObject> doVeiculo(String colecao, String idVeiculo) {
        List<JsonObject> itens = new ArrayList<>();
        for (JsonElement elemento : dados.getAsJsonArray(colecao)) {
            if (elemento.getAsJsonObject().get("id_veiculo").getAsString().equals(idVeiculo)) itens.add(elemento.getAsJsonObject());
        }
        return itens;
    }

    private static Date ler(String data, String hora) {
        return data == null || hora == null ? null : ler(data + " " + hora);
    }

    private static Date ler(String dataHora) {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formato.setLenient(false);
        try {
            return formato.parse(dataHora);
        } catch (ParseException e) {
            return null;
        }
    }

    private static JsonObject sucesso(JsonArray aData) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("success", true);
        retorno.add("aData", aData);
        return retorno;
    }

    private static JsonObject erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("success", false);
        retorno.addProperty("msg", mensagem);
        return retorno;
    }

    /** How many logins it was asked for. */
    public int logins() {
        return logins;
    }

    /** The device token registered for a user, or null. */
    public String dispositivo(String usuario) {
        return dispositivos.get(usuario);
    }
}
