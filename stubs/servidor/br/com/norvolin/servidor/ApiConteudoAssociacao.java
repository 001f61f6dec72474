// Stand-in for the association API's content paths (R.string.ENDERECOCONEXAO + ...): the association's
// documents, its pop-ups and the associates' answers to them, its benefits and its workshops, from
// conteudo_associacao.json. A pop-up an associate declined is no longer listed to that associate.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiConteudoAssociacao extends ApiSubstituta {

    private final JsonObject dados = carregarDados("conteudo_associacao.json");
    private final List<JsonObject> acessosPopUp = new ArrayList<>();

    @Override
    public String contexto() {
        return "/api/";
    }

    /** Its paths, beneath the prefix ApiAssociacao answers; benefits and workshops also in the "...Destaque" form (the home's cards). */
    @Override
    public List<String> caminhos() {
        return List.of("/api/Associacao/consultarDocumentosAssociacao", "/api/Associacao/ConsultarListaDePopUpAssociacao",
                "/api/Associacao/CadastrarAcessosPopUp", "/api/Beneficio/ConsultarBeneficios", "/api/Beneficio/ConsultarBeneficiosDestaque",
                "/api/Oficina/ConsultarOficinas", "/api/Oficina/ConsultarOficinasDestaque");
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        if (!corpo.has("CodigoAssociacao")) return ApiAssociacao.erro("Associação não informada.");
        String codigo = corpo.get("CodigoAssociacao").getAsString();
        String caminho = requisicao.caminho;
        if (caminho.equals("Associacao/consultarDocumentosAssociacao")) {
            return ApiAssociacao.lista(listaDe("Documentos", codigo));
        }
        if (caminho.equals("Associacao/ConsultarListaDePopUpAssociacao")) {
            return popUps(codigo, ApiAssociacao.loginSessao(corpo));
        }
        if (caminho.equals("Associacao/CadastrarAcessosPopUp")) {
            return cadastrarAcesso(codigo, corpo);
        }
        // "...Destaque" asks only the highlighted ones (the home's cards).
        boolean destaques = caminho.endsWith("Destaque");
        List<JsonObject> itens = new ArrayList<>();
        JsonArray categorias = corpo.has("ListaCategorias") ? corpo.getAsJsonArray("ListaCategorias") : new JsonArray();
        for (JsonElement elemento : dados.getAsJsonArray(caminho.startsWith("Beneficio/") ? "Beneficios" : "Oficinas")) {
            JsonObject item = elemento.getAsJsonObject();
            if (item.get("CodigoAssociacao").getAsString().equals(codigo)
                    && (!destaques || item.get("Destaque").getAsBoolean())
                    && (categorias.isEmpty() || categorias.contains(item.get("Categoria")))) {
                itens.add(item);
            }
        }
        // Nearest first when the app knows where the associate is.
        double latitude = numero(corpo, "LatitudeUsuario"), longitude = numero(corpo, "LongitudeUsuario");
        if (latitude != 0 || longitude != 0) {
            itens.sort(Comparator.comparingDouble(item -> Math.hypot(item.get("Latitude").getAsDouble() - latitude,
                    item.get("Longitude").getAsDouble() - longitude)));
        }
        JsonArray retorno = new JsonArray();
        itens.forEach(retorno::add);
        return ApiAssociacao.lista(retorno);
    }

    private Resposta popUps(String codigo, String login) {
        JsonArray retorno = new JsonArray();
        for (JsonElement elemento : listaDe("PopUps", codigo)) {
            int id = elemento.getAsJsonObject().get("Id").getAsInt();
            boolean negado = acessosPopUp().stream().anyMatch(acesso -> acesso.get("Id_PopUp").getAsInt() == id
                    && texto(acesso, "CpfAssociado").equals(login) && acesso.get("Negado").getAsBoolean());
            if (!negado) retorno.add(elemento);
        }
        return ApiAssociacao.lista(retorno);
    }

    private Resposta cadastrarAcesso(String codigo, JsonObject corpo) {
        boolean existe = false;
        for (JsonElement elemento : listaDe("PopUps", codigo)) {
            existe |= corpo.has("Id_PopUp") && elemento.getAsJsonObject().get("Id").getAsInt() == corpo.get("Id_PopUp").getAsInt();
        }
        if (!existe) return ApiAssociacao.erro("Pop-up não encontrado.");
        if (texto(corpo, "CpfAssociado").isEmpty()) return ApiAssociacao.erro("Associado não informado.");
        JsonObject acesso = new JsonObject();
        for (String campo : new String[]{"Id_PopUp", "CpfAssociado", "Aceito", "Negado", "Visualizado"}) {
            acesso.add(campo, corpo.has(campo) ? corpo.get(campo) : new JsonPrimitive(false));
        }
        synchronized (acessosPopUp) {
            acessosPopUp.add(acesso);
        }
        return ApiAssociacao.sucesso();
    }

    /** What the associates answered to the pop-ups, in order. */
    public List<JsonObject> acessosPopUp() {
        synchronized (acessosPopUp) {
            return new ArrayList<>(acessosPopUp);
        }
    }

    private JsonArray listaDe(String grupo, String codigo) {
        JsonArray lista = dados.getAsJsonObject(grupo).getAsJsonArray(codigo);
        return lista == null ? new JsonArray() : lista;
    }

    private static double numero(JsonObject corpo, String campo) {
        try {
            return Double.parseDouble(texto(corpo, campo));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
