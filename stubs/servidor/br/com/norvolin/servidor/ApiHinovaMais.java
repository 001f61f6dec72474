// Stand-in for the Hinova Mais club API (the Url of ConfiguracaoHinovaMais, here /hinovamais/), from
// hinovamais.json: after the login by CPF, the organisations nearest the position asked, the newest,
// the highlighted ones (ten to a page, each with the user's favourite mark), the categories, and the
// user's favourites, which POST and DELETE .../organizations/{id}/favorite change.
package br.com.norvolin.servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiHinovaMais extends ApiIntegracaoPublica {

    private static final String ORGANIZACOES = "public_integration/organizations/";

    private final Map<String, Set<Integer>> favoritos = new HashMap<>();

    public ApiHinovaMais() {
        super("hinovamais.json");
        for (JsonElement elemento : dados.getAsJsonArray("Usuarios")) {
            Set<Integer> ids = new HashSet<>();
            elemento.getAsJsonObject().getAsJsonArray("favoritos").forEach(id -> ids.add(id.getAsInt()));
            favoritos.put(texto(elemento.getAsJsonObject(), "cpf"), ids);
        }
    }

    @Override
    public String contexto() {
        return "/hinovamais/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao, JsonObject usuario) {
        Set<Integer> favoritosUsuario = favoritos.get(texto(usuario, "cpf"));
        String caminho = requisicao.caminho;
        if (caminho.equals("public_integration/categories")) return Resposta.json(dados.getAsJsonArray("Categorias"));
        if (caminho.startsWith(ORGANIZACOES) && caminho.endsWith("/favorite")) {
            int id;
            try {
                id = Integer.parseInt(caminho.substring(ORGANIZACOES.length(), caminho.length() - "/favorite".length()));
            } catch (NumberFormatException e) {
                return erro(404, "Organização não encontrada");
            }
            if (organizacoes().stream().noneMatch(o -> o.get("id").getAsInt() == id)) return erro(404, "Organização não encontrada");
            if (requisicao.metodo.equals("POST")) {
                if (!favoritosUsuario.add(id)) return erro(422, "Organização já está nos favoritos");
                JsonObject retorno = new JsonObject();
                retorno.addProperty("organization_id", id);
                retorno.addProperty("favorited", true);
                return new Resposta(201, retorno.toString());
            }
            if (requisicao.metodo.equals("DELETE")) {
                return favoritosUsuario.remove(id) ? new Resposta(204, "") : erro(404, "Organização não está nos favoritos");
            }
        }
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject organizacao : organizacoes()) {
            JsonObject item = organizacao.deepCopy();
            item.addProperty("favorited", favoritosUsuario.contains(organizacao.get("id").getAsInt()));
            double distancia = distanciaKm(requisicao, organizacao);
            if (distancia >= 0) item.addProperty("distance_km", Math.round(distancia));
            lista.add(item);
        }
        switch (caminho) {
            case ORGANIZACOES + "nearest":
                if (!requisicao.parametros.containsKey("lat")) return erro(422, "Localização não informada");
                lista.sort(Comparator.comparingDouble(o -> distanciaKm(requisicao, o)));
                break;
            case ORGANIZACOES + "recent":
                lista.sort(Comparator.comparing((JsonObject o) -> o.get("created_at").getAsString()).reversed());
                break;
            case ORGANIZACOES + "highlights":
                lista.removeIf(o -> !o.get("highlight").getAsBoolean());
                break;
            default:
                return erro(404, "Serviço não encontrado: " + caminho);
        }
        return Resposta.json(paginar(lista, requisicao, 10));
    }

    private List<JsonObject> organizacoes() {
        List<JsonObject> lista = new ArrayList<>();
        dados.getAsJsonArray("Organizacoes").forEach(o -> lista.add(o.getAsJsonObject()));
        return lista;
    }

    /** The ids of the organisations this CPF has as favourites. */
    public synchronized Set<Integer> favoritos(String cpf) {
        return new HashSet<>(favoritos.get(cpf));
    }
}
