// Stand-in for the MCK 24h assistance API (panel module Url, e.g. http://localhost:18080/mck/): the
// association's token and CNPJ open a request for a vehicle (chassis), list the causes with their
// checklists, complete the request (checked and kept) and list the vehicle's completed requests.
// Data in mck.json. A refusal is {"erro":true,"erroMensagem":...}.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

public class ApiMck extends ApiSubstituta {

    private final JsonObject dados = carregarDados("mck.json");
    private int sequencia;

    @Override
    public String contexto() {
        return "/mck/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        if (!autenticado(corpo)) return erro("Token ou responsável inválidos.");
        JsonObject retorno = sucesso();
        switch (requisicao.caminho) {
            case "Atendimento/Novo":
                if (textoAparado(corpo, "item").isEmpty()) return erro("Chassi do veículo não informado.");
                JsonObject atendimento = new JsonObject();
                atendimento.addProperty("protocolo", String.format("MCK%06d", ++sequencia));
                atendimento.addProperty("responsavel", textoAparado(corpo, "responsavel"));
                atendimento.addProperty("item", textoAparado(corpo, "item"));
                atendimento.addProperty("telefoneToken", textoAparado(corpo, "telefoneToken"));
                atendimento.addProperty("situacao", "ABERTO");
                atendimento.addProperty("data", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                dados.getAsJsonArray("Atendimentos").add(atendimento);
                retorno.addProperty("protocolo", atendimento.get("protocolo").getAsString());
                return Resposta.json(retorno);
            case "Causas/Listar":
                retorno.add("causas", dados.getAsJsonArray("Causas"));
                return Resposta.json(retorno);
            case "Atendimento/Atualizar":
                return atualizar(corpo);
            case "Atendimento/Listar":
                JsonArray lista = new JsonArray();
                for (JsonElement elemento : dados.getAsJsonArray("Atendimentos")) {
                    JsonObject a = elemento.getAsJsonObject();
                    if (a.has("causa") && doVeiculo(a, corpo)) lista.add(a);
                }
                retorno.add("atendimentos", lista);
                return Resposta.json(retorno);
            default:
                return new Resposta(404, erro("Serviço não encontrado: " + requisicao.caminho).corpo);
        }
    }

    // An opened request of this vehicle gets its cause, checklist, people and addresses.
    private Resposta atualizar(JsonObject corpo) {
        JsonObject atendimento = null;
        for (JsonElement elemento : dados.getAsJsonArray("Atendimentos")) {
            JsonObject a = elemento.getAsJsonObject();
            if (a.get("protocolo").getAsString().equals(textoAparado(corpo, "protocolo")) && doVeiculo(a, corpo)) atendimento = a;
        }
        if (atendimento == null) return erro("Atendimento não encontrado.");
        JsonObject causa = null;
        for (JsonElement elemento : dados.getAsJsonArray("Causas")) {
            if (corpo.has("causaId") && elemento.getAsJsonObject().get("id").getAsInt() == corpo.get("causaId").getAsInt()) causa = elemento.getAsJsonObject();
        }
        if (causa == null) return erro("Causa inválida.");
        Set<Integer> respondidas = new HashSet<>();
        if (corpo.has("respostas")) {
            for (JsonElement resposta : corpo.getAsJsonArray("respostas")) respondidas.add(resposta.getAsJsonObject().get("perguntaId").getAsInt());
        }
        for (JsonElement pergunta : causa.getAsJsonArray("perguntas")) {
            if (!respondidas.contains(pergunta.getAsJsonObject().get("id").getAsInt())) return erro("Checklist incompleto.");
        }
        JsonObject local = corpo.has("local") ? corpo.getAsJsonObject("local") : new JsonObject();
        if (textoAparado(local, "endereco").isEmpty() || textoAparado(local, "cidade").isEmpty()) return erro("Local do veículo incompleto.");
        if (!corpo.has("quantidadePessoaNoVeiculo") || corpo.get("quantidadePessoaNoVeiculo").getAsInt() < 1) {
            return erro("Informe a quantidade de pessoas no veículo.");
        }
        for (String campo : new String[]{"respostas", "local", "destino", "quantidadePessoaNoVeiculo", "pessoaEspecialLocal"}) {
            if (corpo.has(campo)) atendimento.add(campo, corpo.get(campo));
        }
        atendimento.addProperty("causa", causa.get("descricao").getAsString());
        atendimento.addProperty("situacao", "AGUARDANDO PRESTADOR");
        JsonObject retorno = sucesso();
        retorno.addProperty("retornoMensagem", "Atendimento " + atendimento.get("protocolo").getAsString()
                + " registrado. Aguarde o contato da assistência.");
        return Resposta.json(retorno);
    }

    private boolean autenticado(JsonObject corpo) {
        for (JsonElement associacao : dados.getAsJsonArray("Associacoes")) {
            JsonObject a = associacao.getAsJsonObject();
            if (a.get("token").getAsString().equals(textoAparado(corpo, "token")) && a.get("cnpj").getAsString().equals(textoAparado(corpo, "responsavel"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean doVeiculo(JsonObject atendimento, JsonObject corpo) {
        return atendimento.get("responsavel").getAsString().equals(textoAparado(corpo, "responsavel"))
                && atendimento.get("item").getAsString().equals(textoAparado(corpo, "item"));
    }

    /** The requests kept, opened and completed, of every association. */
    public JsonArray atendimentos() {
        return dados.getAsJsonArray("Atendimentos").deepCopy();
    }

    private static JsonObject sucesso() {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("erro", false);
        retorno.addProperty("erroMensagem", "");
        return retorno;
    }

    private static Resposta erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("erro", true);
        retorno.addProperty("erroMensagem", mensagem);
        return Resposta.json(retorno);
    }
}
