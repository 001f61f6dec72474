// Stand-in for the push server (R.string.ENDERECOPUSHSERVER): the registration of a device's token
// for an associate, kept by token (a new registration of the same token replaces the old one). It
// answers in plain text, as the app reads it.
package br.com.norvolin.servidor;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiPush extends ApiSubstituta {

    private final Map<String, JsonObject> inscricoes = new LinkedHashMap<>();

    @Override
    public String contexto() {
        return "/push/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        if (!requisicao.caminho.equals("Assinatura/InscreverTokenSgaAssociado")) {
            return new Resposta(404, "Serviço não encontrado.", "text/plain; charset=utf-8");
        }
        JsonObject corpo = requisicao.json();
        if (texto(corpo, "Token").isEmpty() || texto(corpo, "Usuario").isEmpty()) {
            return new Resposta(400, "Token e usuário são obrigatórios.", "text/plain; charset=utf-8");
        }
        synchronized (inscricoes) {
            inscricoes.put(texto(corpo, "Token"), corpo);
        }
        return new Resposta(200, "Token inscrito.", "text/plain; charset=utf-8");
    }

    /** The registrations kept, one per token. */
    public List<JsonObject> inscricoes() {
        synchronized (inscricoes) {
            return new ArrayList<>(inscricoes.values());
        }
    }
}
