// Stand-in for the association API's theft/robbery paths (R.string.ENDERECOCONEXAO + "FurtoRoubo/"):
// a report is checked against the associate and vehicles of associacao.json and stored; the history
// lists the reports of furtoroubo.json and those sent, by association and CPF.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class ApiFurtoRoubo extends ApiSubstituta {

    private final JsonObject dados = carregarDados("furtoroubo.json");
    private final List<JsonObject> avisos = new ArrayList<>();

    public ApiFurtoRoubo() {
        for (JsonElement aviso : dados.getAsJsonArray("Avisos")) avisos.add(aviso.getAsJsonObject());
    }

    @Override
    public String contexto() {
        return "/api/FurtoRoubo/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        switch (requisicao.caminho) {
            case "EnviarAvisoFurtoRoubo":
                return enviarAviso(corpo);
            case "ConsultarHistoricoFurtoRoubo":
                return consultarHistorico(corpo);
            default:
                return ApiAssociacao.naoEncontrado(requisicao.caminho);
        }
    }

    private Resposta enviarAviso(JsonObject corpo) {
        if (!corpo.has("FurtoRoubo") || !corpo.get("FurtoRoubo").isJsonObject()) {
            return ApiAssociacao.erro("Aviso de furto e roubo não informado.");
        }
        JsonObject aviso = corpo.getAsJsonObject("FurtoRoubo").deepCopy();
        // The association e-mails the report from its address; without one nothing can be sent.
        if (texto(corpo, "Remetente").isEmpty()) {
            return ApiAssociacao.erro("Não foi possível enviar o email do aviso: remetente não informado.");
        }
        if (!dados.getAsJsonArray("TiposOcorrencia").contains(aviso.get("TipoOcorrencia"))) {
            return ApiAssociacao.erro("Tipo de ocorrência inválido.");
        }
        // The associate's login is the CPF.
        JsonObject associado = ApiAssociacao.associado(texto(aviso, "CpfAssociado"),
                aviso.has("CodigoAssociacao") ? aviso.get("CodigoAssociacao").getAsInt() : 0);
        if (associado == null) {
            return ApiAssociacao.erro("Associado não encontrado.");
        }
        if (ApiAssociacao.veiculo(associado, "Placa", texto(aviso, "PlacaVeiculoAssociado")) == null) {
            return ApiAssociacao.erro("Veículo não encontrado para o associado.");
        }
        if (texto(aviso, "Localizacao").trim().isEmpty()) {
            return ApiAssociacao.erro("Local da ocorrência não informado.");
        }
        aviso.addProperty("DataCadastro", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        avisos.add(aviso);
        return ApiAssociacao.sucesso();
    }

    // The associate's reports, oldest first, as they were stored.
    private Resposta consultarHistorico(JsonObject corpo) {
        String cpf = texto(corpo, "CpfAssociado");
        if (cpf.isEmpty()) {
            return ApiAssociacao.erro("CPF do associado não informado.");
        }
        int codigo = corpo.has("CodigoAssociacao") ? corpo.get("CodigoAssociacao").getAsInt() : 0;
        JsonArray lista = new JsonArray();
        for (JsonObject aviso : avisos) {
            if (cpf.equals(texto(aviso, "CpfAssociado")) && aviso.get("CodigoAssociacao").getAsInt() == codigo) lista.add(aviso);
        }
        return ApiAssociacao.lista(lista);
    }

    public List<JsonObject> avisos() {
        return new ArrayList<>(avisos);
    }
}
