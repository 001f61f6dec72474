// Stand-in for the WebAssist 24h assistance API (panel module Url, e.g. http://localhost:18080/webassist/):
// login and password of the association, the vehicle's type, events and services for that type, new
// requests (checked, kept, a provider sent), the vehicle's history and the provider's position, which
// moves along its route at each query. Data in webassist.json. Every answer is
// {"codRetorno":1,"mensagemErro":"","result":{...}}; a refusal has codRetorno 0 and the message.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public class ApiWebAssist extends ApiSubstituta {

    private final JsonObject dados = carregarDados("webassist.json");

    @Override
    public String contexto() {
        return "/webassist/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        Map<String, String> p = requisicao.parametros;
        if (!autenticado(p.get("login"), p.get("senha"))) return erro("Login ou senha inválidos.");
        JsonObject result = new JsonObject();
        switch (requisicao.caminho) {
            case "consultarIdTipoVeiculo":
                JsonObject veiculo = veiculo(p.get("chassi"), p.get("documento"));
                if (veiculo == null) return erro("Veículo não encontrado na assistência.");
                result.add("veiculo", veiculo);
                return sucesso(result);
            case "consultarServicos":
                JsonArray servicos = new JsonArray();
                for (JsonElement servico : dados.getAsJsonArray("Servicos")) {
                    if (servico.getAsJsonObject().getAsJsonArray("tiposVeiculo").contains(new JsonPrimitive(inteiro(p.get("idTipoVeiculo"))))) {
                        servicos.add(servico);
                    }
                }
                result.add("tiposEvento", dados.getAsJsonArray("TiposEvento"));
                result.add("servicos", servicos);
                return sucesso(result);
            case "novoAtendimentoComLogin":
                return novoAtendimento(requisicao.json());
            case "consultarAtendimentoAssociadoComLogin":
                JsonArray lista = new JsonArray();
                for (JsonElement elemento : dados.getAsJsonArray("Atendimentos")) {
                    JsonObject a = elemento.getAsJsonObject();
                    if (a.get("chassi").getAsString().equals(p.get("chassi")) && a.get("documento").getAsString().equals(p.get("documento"))) {
                        lista.add(historico(a));
                    }
                }
                result.add("atendimentos", lista);
                return sucesso(result);
            case "consultarPosicaoPrestador":
                for (JsonElement elemento : dados.getAsJsonArray("Atendimentos")) {
                    JsonObject a = elemento.getAsJsonObject();
                    if (a.get("codAssistencia").getAsString().equals(p.get("codAssistencia"))) {
                        a.addProperty("consultas", a.get("consultas").getAsInt() + 1);
                        return sucesso(prestador(a));
                    }
                }
                return erro("Assistência não encontrada.");
            default:
                return new Resposta(404, erro("Serviço não encontrado: " + requisicao.caminho).corpo);
        }
    }

    private Resposta novoAtendimento(JsonObject corpo) {
        JsonObject veiculo = veiculo(textoAparado(corpo, "chassi"), textoAparado(corpo, "documento"));
        if (veiculo == null) return erro("Veículo não encontrado na assistência.");
        JsonObject servico = null;
        for (JsonElement s : dados.getAsJsonArray("Servicos")) {
            JsonObject item = s.getAsJsonObject();
            if (item.get("id").getAsInt() == inteiro(textoAparado(corpo, "servico"))
                    && item.getAsJsonArray("tiposVeiculo").contains(veiculo.get("idTipoVeiculo"))) servico = item;
        }
        if (servico == null) return erro("Serviço não disponível para o veículo.");
        if (descricao("TiposEvento", inteiro(textoAparado(corpo, "tipoEvento"))) == null) return erro("Tipo de evento inválido.");
        if (textoAparado(corpo, "solicitante").isEmpty() || !corpo.has("telefones") || corpo.getAsJsonArray("telefones").size() == 0) {
            return erro("Informe o solicitante e o telefone.");
        }
        JsonObject enderecos = corpo.has("enderecos") ? corpo.getAsJsonObject("enderecos") : new JsonObject();
        if (!completo(enderecos, "origem")) return erro("Endereço de origem incompleto.");
        if (servico.get("exigeDestino").getAsBoolean() && !completo(enderecos, "destino")) {
            return erro("O serviço " + servico.get("descricao").getAsString() + " exige o endereço de destino.");
        }
        JsonArray atendimentos = dados.getAsJsonArray("Atendimentos");
        JsonObject atendimento = corpo.deepCopy();
        atendimento.addProperty("codAssistencia", String.valueOf(5001 + atendimentos.size()));
        atendimento.addProperty("protocolo", String.format("WA2024%04d", 1 + atendimentos.size()));
        atendimento.addProperty("data", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        atendimento.addProperty("situacao", "PRESTADOR A CAMINHO");
        atendimento.addProperty("prestador", atendimentos.size() % dados.getAsJsonArray("Prestadores").size());
        atendimento.addProperty("consultas", 0);
        atendimentos.add(atendimento);

        JsonObject novo = new JsonObject();
        novo.addProperty("protocolo", atendimento.get("protocolo").getAsString());
        novo.addProperty("codAssistencia", atendimento.get("codAssistencia").getAsString());
        novo.addProperty("mensagemAssistencia", prestador(atendimento).get("nome").getAsString() + " a caminho.");
        JsonObject result = new JsonObject();
        result.add("atendimento", novo);
        return sucesso(result);
    }

    private JsonObject historico(JsonObject atendimento) {
        JsonObject item = new JsonObject();
        for (String campo : new String[]{"codAssistencia", "protocolo", "data", "situacao"}) item.add(campo, atendimento.get(campo));
        item.addProperty("servico", descricao("Servicos", atendimento.get("servico").getAsInt()));
        item.add("prestador", prestador(atendimento));
        return item;
    }

    // The provider at the point of its route reached after the positions already asked for.
    private JsonObject prestador(JsonObject atendimento) {
        JsonObject prestador = dados.getAsJsonArray("Prestadores").get(atendimento.get("prestador").getAsInt()).getAsJsonObject();
        JsonArray rota = prestador.getAsJsonArray("rota");
        JsonObject resultado = new JsonObject();
        resultado.add("nome", prestador.get("nome"));
        resultado.add("posicao", rota.get(Math.min(atendimento.get("consultas").getAsInt(), rota.size() - 1)));
        return resultado;
    }

    private boolean autenticado(String login, String senha) {
        for (JsonElement usuario : dados.getAsJsonArray("Usuarios")) {
            JsonObject u = usuario.getAsJsonObject();
            if (u.get("login").getAsString().equals(login) && u.get("senha").getAsString().equals(senha)) return true;
        }
        return false;
    }

    private JsonObject veiculo(String chassi, String documento) {
        for (JsonElement elemento : dados.getAsJsonArray("Veiculos")) {
            JsonObject v = elemento.getAsJsonObject();
            if (v.get("chassi").getAsString().equals(chassi) && v.get("documento").getAsString().equals(documento)) return v;
        }
        return null;
    }

    private String descricao(String lista, int id) {
        for (JsonElement elemento : dados.getAsJsonArray(lista)) {
            if (elemento.getAsJsonObject().get("id").getAsInt() == id) return elemento.getAsJsonObject().get("descricao").getAsString();
        }
        return null;
    }

    private static boolean completo(JsonObject enderecos, String qual) {
        JsonObject endereco = enderecos.has(qual) && enderecos.get(qual).isJsonObject() ? enderecos.getAsJsonObject(qual) : new JsonObject();
        return !textoAparado(endereco, "logradouro").isEmpty() && !textoAparado(endereco, "cidade").isEmpty();
    }

    private static int inteiro(String texto) {
        try {
            return Integer.parseInt(texto);
        } catch (Exception e) {
            return -1;
        }
    }

    private static Resposta sucesso(JsonObject result) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("codRetorno", 1);
        retorno.addProperty("mensagemErro", "");
        retorno.add("result", result);
        return Resposta.json(retorno);
    }

    private static Resposta erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("codRetorno", 0);
        retorno.addProperty("mensagemErro", mensagem);
        return Resposta.json(retorno);
    }
}
