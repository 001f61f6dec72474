// Stand-in for the association API's branch list (R.string.ENDERECOCONEXAO + "Filial/"): the
// branches of filiais.json of the association asked for.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ApiFilial extends ApiSubstituta {

    private final JsonObject dados = carregarDados("filiais.json");

    @Override
    public String contexto() {
        return "/api/Filial/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        if (!requisicao.caminho.equals("ConsultarFiliaisAssociacao")) {
            return ApiAssociacao.naoEncontrado(requisicao.caminho);
        }
        JsonObject corpo = requisicao.json();
        if (!corpo.has("CodigoAssociacao") || corpo.get("CodigoAssociacao").getAsInt() == 0) {
            return ApiAssociacao.erro("Associação não informada.");
        }
        int codigo = corpo.get("CodigoAssociacao").getAsInt();
        JsonArray lista = new JsonArray();
        for (JsonElement filial : dados.getAsJsonArray("Filiais")) {
            if (filial.getAsJsonObject().get("CodigoAssociacao").getAsInt() == codigo) lista.add(filial);
        }
        return ApiAssociacao.lista(lista);
    }
}
