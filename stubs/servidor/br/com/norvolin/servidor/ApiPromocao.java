// Stand-in for the association API's promotion path (R.string.ENDERECOCONEXAO + "Promocao/EnviarPromocao"):
// an associate of the association (associacao.json, through ApiAssociacao) enters its promotion once,
// with a valid e-mail and an answer; the entries are kept with the e-mail's sender and copies.
package br.com.norvolin.servidor;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ApiPromocao extends ApiSubstituta {

    private final List<JsonObject> participacoes = new ArrayList<>();

    @Override
    public String contexto() {
        return "/api/Promocao/";
    }

    @Override
    protected synchronized Resposta tratar(Requisicao requisicao) {
        if (!requisicao.caminho.equals("EnviarPromocao")) return ApiAssociacao.naoEncontrado(requisicao.caminho);
        JsonObject corpo = requisicao.json();
        JsonObject promocao = corpo.has("Promocao") ? corpo.getAsJsonObject("Promocao") : new JsonObject();
        if (!ApiAssociacao.daAssociacao(promocao)) {
            return ApiAssociacao.erro("Associação não encontrada.");
        }
        String login = ApiAssociacao.loginSessao(corpo);
        if (ApiAssociacao.associado(login, null) == null) return ApiAssociacao.erro("Associado não encontrado.");
        if (!texto(promocao, "EmailAssociado").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ApiAssociacao.erro("E-mail inválido.");
        }
        if (texto(promocao, "Resposta").isBlank()) return ApiAssociacao.erro("Informe a resposta da promoção.");
        for (JsonObject participacao : participacoes) {
            if (texto(participacao, "Login").equals(login)
                    && texto(participacao.getAsJsonObject("Promocao"), "TituloPromocao").equals(texto(promocao, "TituloPromocao"))) {
                return ApiAssociacao.erro("Você já está participando desta promoção.");
            }
        }
        JsonObject participacao = corpo.deepCopy();
        participacao.addProperty("Login", login);
        participacoes.add(participacao);
        return ApiAssociacao.sucesso();
    }

    /** The entries made, as sent, with the associate's Login. */
    public synchronized List<JsonObject> participacoes() {
        return new ArrayList<>(participacoes);
    }
}
