// Stand-in for the AID 24h assistance API (panel module Url, e.g. http://localhost:18080/aid/):
// the intervener's checklist for a vehicle type, and the opening of a request, checked against the
// checklist and kept. Data in aid.json. A refusal is {"sucesso":false,"mensagem":...}.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class ApiAid extends ApiSubstituta {

    private final JsonObject dados = carregarDados("aid.json");
    private final List<JsonObject> atendimentos = new ArrayList<>();

    @Override
    public String contexto() {
        return "/aid/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        if (!autenticado(corpo)) return erro("Interveniente ou senha inválidos.");
        switch (requisicao.caminho) {
            case "Checklist/Consultar":
                JsonObject checklist = new JsonObject();
                checklist.add("perguntas", perguntas(textoAparado(corpo, "tipo_veiculo")));
                JsonObject retorno = sucesso();
                retorno.add("checklist", checklist);
                return Resposta.json(retorno);
            case "Atendimento/Abrir":
                return abrir(corpo);
            default:
                return new Resposta(404, erro("Serviço não encontrado: " + requisicao.caminho).corpo);
        }
    }

    // Every question of the vehicle's type needs one of its answers, with an observation where that answer asks for one.
    private Resposta abrir(JsonObject corpo) {
        if (textoAparado(corpo, "placa").isEmpty() || textoAparado(corpo, "chassi").isEmpty()) return erro("Veículo não informado.");
        JsonObject respondido = corpo.has("checklist") && corpo.get("checklist").isJsonObject() ? corpo.getAsJsonObject("checklist") : new JsonObject();
        for (JsonElement elemento : perguntas(textoAparado(corpo, "tipo_veiculo"))) {
            JsonObject pergunta = elemento.getAsJsonObject();
            JsonObject item = respondido.getAsJsonObject(pergunta.get("numero_pergunta").getAsString());
            JsonObject resposta = null;
            if (item != null && item.getAsJsonObject("pergunta").get("id").getAsInt() == pergunta.get("id").getAsInt()) {
                for (JsonElement oferecida : pergunta.getAsJsonArray("respostas")) {
                    if (oferecida.getAsJsonObject().get("id").getAsInt() == item.getAsJsonObject("resposta").get("id").getAsInt()) {
                        resposta = oferecida.getAsJsonObject();
                    }
                }
            }
            if (resposta == null) return erro("Pergunta sem resposta válida: " + pergunta.get("descricao").getAsString());
            if ("Y".equals(resposta.get("permitir_observacao").getAsString()) && textoAparado(item.getAsJsonObject("resposta"), "observacao").isEmpty()) {
                return erro("Informe a observação da pergunta: " + pergunta.get("descricao").getAsString());
            }
        }
        JsonObject atendimento = corpo.deepCopy();
        atendimento.remove("senha");
        atendimento.addProperty("protocolo", String.format("AID%06d", 1 + atendimentos.size()));
        atendimentos.add(atendimento);
        JsonObject retorno = sucesso();
        retorno.addProperty("protocolo", atendimento.get("protocolo").getAsString());
        return Resposta.json(retorno);
    }

    private boolean autenticado(JsonObject corpo) {
        for (JsonElement interveniente : dados.getAsJsonArray("Intervenientes")) {
            JsonObject i = interveniente.getAsJsonObject();
            if (i.get("id_interveniente").getAsString().equals(textoAparado(corpo, "id_interveniente"))
                    && i.get("senha").getAsString().equals(textoAparado(corpo, "senha"))) return true;
        }
        return false;
    }

    private JsonArray perguntas(String tipoVeiculo) {
        JsonArray lista = new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray("Perguntas")) {
            JsonObject pergunta = elemento.getAsJsonObject().deepCopy();
            if (pergunta.remove("tipos_veiculo").getAsJsonArray().contains(new JsonPrimitive(tipoVeiculo))) lista.add(pergunta);
        }
        return lista;
    }

    /** The requests opened, as they were sent (without the password). */
    public List<JsonObject> atendimentos() {
        return new ArrayList<>(atendimentos);
    }

    private static JsonObject sucesso() {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("sucesso", true);
        return retorno;
    }

    private static Resposta erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("sucesso", false);
        retorno.addProperty("mensagem", mensagem);
        return Resposta.json(retorno);
    }
}
