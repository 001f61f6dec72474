// Stand-in for the association API's request paths (R.string.ENDERECOCONEXAO + "Solicitacao/"): an
// ombudsman message is checked (association, reason of solicitacao.json, e-mail, text, sender) and
// stored.
package br.com.norvolin.servidor;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class ApiSolicitacao extends ApiSubstituta {

    private final JsonObject dados = carregarDados("solicitacao.json");
    private final List<JsonObject> ouvidorias = new ArrayList<>();

    @Override
    public String contexto() {
        return "/api/Solicitacao/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        if (!requisicao.caminho.equals("SolicitarOuvidoria")) {
            return ApiAssociacao.naoEncontrado(requisicao.caminho);
        }
        JsonObject corpo = requisicao.json();
        if (!corpo.has("Ouvidoria") || !corpo.get("Ouvidoria").isJsonObject()) {
            return ApiAssociacao.erro("Ouvidoria não informada.");
        }
        JsonObject ouvidoria = corpo.getAsJsonObject("Ouvidoria");
        if (!ApiAssociacao.daAssociacao(ouvidoria)) {
            return ApiAssociacao.erro("Associação não encontrada.");
        }
        if (!dados.getAsJsonArray("TiposOuvidoria").contains(new JsonPrimitive(texto(ouvidoria, "TipoOuvidoria")))) {
            return ApiAssociacao.erro("Motivo da ouvidoria inválido.");
        }
        if (!texto(ouvidoria, "EmailAssociado").matches(".+@.+\\..+")) {
            return ApiAssociacao.erro("E-mail do associado inválido.");
        }
        if (texto(ouvidoria, "Mensagem").trim().isEmpty()) {
            return ApiAssociacao.erro("Mensagem da ouvidoria não informada.");
        }
        if (texto(corpo, "Remetente").isEmpty()) {
            return ApiAssociacao.erro("A associação não possui e-mail de ouvidoria cadastrado.");
        }
        ouvidorias.add(corpo.deepCopy());
        return ApiAssociacao.sucesso();
    }

    public List<JsonObject> ouvidorias() {
        return new ArrayList<>(ouvidorias);
    }
}
