// Stand-in for the association's API (R.string.ENDERECOCONEXAO): the association's data and the
// access and consumption logs; its answers come from associacao.json and from what it was sent.
// Every answer carries "Sucesso", and a refused request "RetornoErro", as the app reads them.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class ApiAssociacao extends ApiSubstituta {

    private final JsonObject dados = carregarDados("associacao.json");
    private final List<JsonObject> acessos = new ArrayList<>();
    private final List<JsonObject> consumos = new ArrayList<>();

    @Override
    public String contexto() {
        return "/api/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        if (requisicao.caminho.startsWith("Sessao/GravarAcesso")) {
            return registrar(acessos, requisicao.caminho.substring("Sessao/GravarAcesso".length()), corpo);
        }
        if (requisicao.caminho.startsWith("Sessao/GravarConsumo")) {
            return registrar(consumos, requisicao.caminho.substring("Sessao/GravarConsumo".length()), corpo);
        }
        if (requisicao.caminho.equals("Associacao/ConsultarDadosAssociacao")) {
            return dadosAssociacao(corpo);
        }
        return naoEncontrado(requisicao.caminho);
    }

    // The association the app asks by its code, as the app keeps it for every screen.
    private Resposta dadosAssociacao(JsonObject corpo) {
        if (!daAssociacao(corpo)) return erro("Associação não encontrada.");
        JsonObject retorno = new JsonObject();
        retorno.add("Associacao", dados.getAsJsonObject("Associacao"));
        return sucesso(retorno);
    }

    // A log needs the session's login and association; it is kept with the module it names.
    private Resposta registrar(List<JsonObject> registros, String modulo, JsonObject sessao) {
        if (!sessao.has("CodigoAssociacao")) {
            return erro("Sessão do aplicativo não informada.");
        }
        JsonObject registro = sessao.deepCopy();
        registro.addProperty("Modulo", modulo);
        registros.add(registro);
        return sucesso();
    }

    /** The running API's association data, which the APIs of its areas read and change (a new password shows in the next login). */
    static JsonObject dados() {
        return ServidorSubstituto.api(ApiAssociacao.class).dados;
    }

    /** Whether the object's CodigoAssociacao is the association's code. */
    static boolean daAssociacao(JsonObject objeto) {
        return texto(objeto, "CodigoAssociacao").equals(texto(dados().getAsJsonObject("Associacao"), "Codigo"));
    }

    /** The associate with this login in the association (in any when no code is given); null when none. */
    static JsonObject associado(String login, JsonElement codigoAssociacao) {
        for (JsonElement elemento : dados().getAsJsonArray("Associados")) {
            JsonObject associado = elemento.getAsJsonObject();
            if (texto(associado, "Login").equals(login) && (codigoAssociacao == null
                    || associado.get("CodigoAssociacao").getAsInt() == codigoAssociacao.getAsInt())) {
                return associado;
            }
        }
        return null;
    }

    static JsonObject associado(String login, int codigoAssociacao) {
        return associado(login, new JsonPrimitive(codigoAssociacao));
    }

    /** The associate's vehicle whose field has this value, letter case aside; null when none. */
    static JsonObject veiculo(JsonObject associado, String campo, String valor) {
        JsonElement veiculos = associado.get("ListaVeiculos");
        if (veiculos == null || !veiculos.isJsonArray()) return null;
        for (JsonElement veiculo : veiculos.getAsJsonArray()) {
            if (valor.equalsIgnoreCase(texto(veiculo.getAsJsonObject(), campo))) return veiculo.getAsJsonObject();
        }
        return null;
    }

    /** The login of the app session the body carries; "" when it carries none. */
    static String loginSessao(JsonObject corpo) {
        return corpo.has("SessaoAplicativo") && corpo.get("SessaoAplicativo").isJsonObject()
                ? texto(corpo.getAsJsonObject("SessaoAplicativo"), "Login") : "";
    }

    public List<JsonObject> acessos() {
        return new ArrayList<>(acessos);
    }

    public List<JsonObject> consumos() {
        return new ArrayList<>(consumos);
    }

    protected static Resposta sucesso(JsonObject retorno) {
        retorno.addProperty("Sucesso", true);
        return Resposta.json(retorno);
    }

    protected static Resposta sucesso() {
        return sucesso(new JsonObject());
    }

    /** A success whose items are in "RetornoLista". */
    protected static Resposta lista(JsonArray itens) {
        JsonObject retorno = new JsonObject();
        retorno.add("RetornoLista", itens);
        return sucesso(retorno);
    }

    /** The API refuses with HTTP 200 and "Sucesso": false, the app reading the reason in "RetornoErro". */
    protected static Resposta erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("Sucesso", false);
        retorno.addProperty("RetornoErro", mensagem);
        return Resposta.json(retorno);
    }

    /** A path the API does not have: HTTP 404 with the refusal's form. */
    protected static Resposta naoEncontrado(String caminho) {
        return new Resposta(404, erro("Serviço não encontrado: " + caminho).corpo);
    }
}
