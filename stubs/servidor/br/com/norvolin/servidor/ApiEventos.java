// Stand-in for the events part of the association's API (R.string.ENDERECOCONEXAO + "Evento/..."):
// reasons, involvements and documents from eventos.json; the associate and the vehicles from
// associacao.json. A registered event gets a protocol and shows in its vehicle's list; attached
// files are kept with their event. Refusals use the association API's form ("Sucesso": false).
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ApiEventos extends ApiSubstituta {

    private final JsonObject dados = carregarDados("eventos.json");
    private final JsonArray eventos = dados.getAsJsonArray("Eventos");

    @Override
    public String contexto() {
        return "/api/Evento/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        JsonObject associado = ApiAssociacao.associado(ApiAssociacao.loginSessao(corpo), inteiro(corpo, "CodigoAssociacao"));
        if (associado == null) {
            return ApiAssociacao.erro("Sessão do aplicativo inválida.");
        }
        switch (requisicao.caminho) {
            case "SincronizarParametrosEvento": {
                JsonObject retorno = new JsonObject();
                JsonArray motivos = new JsonArray();
                for (JsonElement motivo : dados.getAsJsonArray("ListaMotivosEvento")) {
                    JsonObject item = new JsonObject();
                    item.add("Id", motivo.getAsJsonObject().get("Id"));
                    item.add("Descricao", motivo.getAsJsonObject().get("Descricao"));
                    motivos.add(item);
                }
                retorno.add("ListaMotivosEvento", motivos);
                retorno.add("ListaEventoCausador", dados.get("ListaEventoCausador").deepCopy());
                retorno.add("ListaEventoChecklistDocumentos", dados.get("ListaEventoChecklistDocumentos").deepCopy());
                return ApiAssociacao.sucesso(retorno);
            }
            case "ConsultarDetalhesMotivoEvento": {
                JsonObject motivo = porId(dados.getAsJsonArray("ListaMotivosEvento"), inteiro(corpo, "Id_Motivo_Evento"));
                if (motivo == null) return ApiAssociacao.erro("Motivo do evento não encontrado.");
                JsonObject retorno = new JsonObject();
                retorno.add("MotivoEvento", motivo.get("MotivoEvento").deepCopy());
                return ApiAssociacao.sucesso(retorno);
            }
            case "ConsultarListaEventoPorIdVeiculo":
                return listar(associado, inteiro(corpo, "Id_Veiculo"));
            case "CadastrarEvento":
                return cadastrar(associado, corpo);
            case "CadastrarDocumentoEvento":
                return anexar(associado, corpo.has("Documento") ? corpo.getAsJsonObject("Documento") : new JsonObject());
            default:
                return ApiAssociacao.naoEncontrado(requisicao.caminho);
        }
    }

    private static boolean possuiVeiculo(JsonObject associado, int idVeiculo) {
        return ApiAssociacao.veiculo(associado, "Id_Veiculo", String.valueOf(idVeiculo)) != null;
    }

    private Resposta listar(JsonObject associado, int idVeiculo) {
        if (!possuiVeiculo(associado, idVeiculo)) return ApiAssociacao.erro("Veículo não encontrado para o associado.");
        JsonArray lista = new JsonArray();
        for (JsonElement elemento : eventos) {
            JsonObject evento = elemento.getAsJsonObject();
            if (evento.get("Id_veiculo").getAsInt() == idVeiculo) {
                JsonObject item = new JsonObject();
                for (String campo : new String[]{"Id", "Protocolo", "Data_evento", "Desc_motivo"}) item.add(campo, evento.get(campo));
                lista.add(item);
            }
        }
        return ApiAssociacao.lista(lista);
    }

    private Resposta cadastrar(JsonObject associado, JsonObject corpo) {
        JsonObject evento = corpo.has("Evento") ? corpo.getAsJsonObject("Evento") : new JsonObject();
        JsonObject item = corpo.has("EventoItem") ? corpo.getAsJsonObject("EventoItem") : new JsonObject();
        int idVeiculo = inteiro(evento, "Id_veiculo");
        if (!String.valueOf(inteiro(evento, "Id_associado")).equals(associado.getAsJsonObject("Associado").get("Id_associado").getAsString())
                || !possuiVeiculo(associado, idVeiculo)) {
            return ApiAssociacao.erro("Veículo não encontrado para o associado.");
        }
        JsonObject motivo = porId(dados.getAsJsonArray("ListaMotivosEvento"), inteiro(evento, "Id_eventomotivo"));
        if (motivo == null) return ApiAssociacao.erro("Motivo do evento não encontrado.");
        if (porId(dados.getAsJsonArray("ListaEventoCausador"), inteiro(evento, "Id_eventocausador")) == null) {
            return ApiAssociacao.erro("Envolvimento no evento não informado.");
        }
        if (!texto(evento, "Data_evento").matches("\\d{4}-\\d{2}-\\d{2}") || !texto(evento, "Hora_evento").matches("\\d{2}:\\d{2}")) {
            return ApiAssociacao.erro("Data e hora do evento inválidas.");
        }
        if (texto(item, "Descricao_evento").trim().length() < 30) {
            return ApiAssociacao.erro("A descrição do evento deve ter ao menos 30 caracteres.");
        }
        JsonObject exigencias = motivo.getAsJsonObject("MotivoEvento");
        if (texto(exigencias, "Tornar_obrigatorio_endereco_ocorrencia").equals("Y")
                && texto(evento, "Logradouro").isEmpty() && texto(evento, "Cidade").isEmpty()) {
            return ApiAssociacao.erro("Endereço da ocorrência não informado.");
        }
        if (texto(exigencias, "Tornar_obrigatorio_dados_bo").equals("Y") && texto(evento, "Descricao_bo").trim().isEmpty()) {
            return ApiAssociacao.erro("Dados do boletim de ocorrência não informados.");
        }
        int id = 0;
        for (JsonElement existente : eventos) id = Math.max(id, existente.getAsJsonObject().get("Id").getAsInt());
        id++;
        JsonObject registro = evento.deepCopy();
        registro.addProperty("Id", id);
        registro.addProperty("Protocolo", String.format("%d%06d", LocalDate.now().getYear(), id));
        registro.add("Desc_motivo", motivo.get("Descricao"));
        registro.add("EventoItem", item.deepCopy());
        registro.add("Documentos", new JsonArray());
        eventos.add(registro);
        JsonObject retorno = new JsonObject();
        JsonObject cadastro = new JsonObject();
        cadastro.addProperty("Id", id);
        retorno.add("RetornoCadastro", cadastro);
        return ApiAssociacao.sucesso(retorno);
    }

    private Resposta anexar(JsonObject associado, JsonObject documento) {
        JsonObject evento = porId(eventos, inteiro(documento, "Id_evento"));
        if (evento == null || !possuiVeiculo(associado, evento.get("Id_veiculo").getAsInt())) {
            return ApiAssociacao.erro("Evento não encontrado para o associado.");
        }
        int idChecklist = inteiro(documento, "Id_checklistevento");
        if (porId(dados.getAsJsonArray("ListaEventoChecklistDocumentos"), idChecklist) == null) {
            return ApiAssociacao.erro("Documento do evento não encontrado.");
        }
        byte[] arquivo;
        try {
            arquivo = Base64.getDecoder().decode(texto(documento, "Arquivo_binario"));
        } catch (IllegalArgumentException e) {
            arquivo = new byte[0];
        }
        if (arquivo.length == 0) return ApiAssociacao.erro("Arquivo do documento não informado.");
        JsonArray documentos = evento.getAsJsonArray("Documentos");
        int doMesmoTipo = 0;
        for (JsonElement anexo : documentos) {
            if (anexo.getAsJsonObject().get("Id_checklistevento").getAsInt() == idChecklist) doMesmoTipo++;
        }
        if (doMesmoTipo >= 3) return ApiAssociacao.erro("Limite de arquivos atingido para este documento.");
        JsonObject anexo = new JsonObject();
        anexo.addProperty("Id", documentos.size() + 1);
        anexo.addProperty("Id_checklistevento", idChecklist);
        anexo.addProperty("Nome", texto(documento, "Nome"));
        anexo.addProperty("Tamanho", arquivo.length);
        documentos.add(anexo);
        JsonObject retorno = new JsonObject();
        JsonObject cadastro = new JsonObject();
        cadastro.addProperty("Id", documentos.size());
        retorno.add("RetornoCadastroDocumento", cadastro);
        return ApiAssociacao.sucesso(retorno);
    }

    /** The events registered so far, each with its attached files. */
    public List<JsonObject> eventos() {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement evento : eventos) lista.add(evento.getAsJsonObject().deepCopy());
        return lista;
    }

    private static JsonObject porId(JsonArray lista, int id) {
        for (JsonElement elemento : lista) {
            if (elemento.getAsJsonObject().get("Id").getAsInt() == id) return elemento.getAsJsonObject();
        }
        return null;
    }

    /** A number sent as a number or as text; 0 when missing or not a number. */
    private static int inteiro(JsonObject objeto, String campo) {
        try {
            return Integer.parseInt(texto(objeto, campo).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
