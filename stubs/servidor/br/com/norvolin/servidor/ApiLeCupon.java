// Stand-in for the LeCupon club API (MODULO_CLUBE_DESCONTO's Url, here /lecupon/), from lecupon.json:
// after the login by CPF, the club's organisations, an organisation's branches (nearest first to the
// position asked) and coupons (by usage type or branch, five to a page), a coupon's details, and the
// order that redeems a QR code coupon with the key of the organisation's QR code on a day it is valid.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiLeCupon extends ApiIntegracaoPublica {

    private static final String ORGANIZACOES = "public_integration/organizations";

    private final List<JsonObject> pedidos = new ArrayList<>();

    public ApiLeCupon() {
        super("lecupon.json");
    }

    @Override
    public String contexto() {
        return "/lecupon/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao, JsonObject usuario) {
        String[] partes = requisicao.caminho.split("/");
        if (requisicao.caminho.equals(ORGANIZACOES)) {
            List<JsonObject> lista = new ArrayList<>();
            for (JsonObject organizacao : lista(dados, "Organizacoes")) {
                JsonObject item = organizacao.deepCopy();
                item.remove("confirmation_key");
                item.remove("branches");
                lista.add(item);
            }
            return Resposta.json(paginar(lista, requisicao, 10));
        }
        JsonObject organizacao = partes.length > 3 && requisicao.caminho.startsWith(ORGANIZACOES + "/") ? organizacao(partes[2]) : null;
        if (organizacao == null) return erro(404, "Organização não encontrada");
        String id = texto(organizacao, "id");
        switch (partes[3]) {
            case "branches": {
                List<JsonObject> filiais = lista(organizacao, "branches");
                if (requisicao.parametros.containsKey("lat")) filiais.sort(Comparator.comparingDouble(f -> distanciaKm(requisicao, f)));
                JsonArray retorno = new JsonArray();
                filiais.forEach(retorno::add);
                return Resposta.json(retorno);
            }
            case "coupons": {
                String uso = requisicao.parametros.get("usage_type"), filial = requisicao.parametros.get("branch_id");
                List<JsonObject> cupons = new ArrayList<>();
                for (JsonObject cupom : lista(dados, "Cupons")) {
                    if (!texto(cupom, "organization_id").equals(id)) continue;
                    if (partes.length > 4) {
                        if (texto(cupom, "id").equals(partes[4])) return Resposta.json(cupom);
                        continue;
                    }
                    if ((uso == null || uso.equals(texto(cupom, "usage_type")))
                            && (filial == null || (cupom.has("branches") && cupom.getAsJsonArray("branches").toString().contains("\"" + filial + "\"")))) {
                        cupons.add(cupom);
                    }
                }
                if (partes.length > 4) return erro(404, "Cupom não encontrado");
                return Resposta.json(paginar(cupons, requisicao, 5));
            }
            case "orders":
                return resgatar(organizacao, requisicao.json(), usuario);
            default:
                return erro(404, "Serviço não encontrado: " + requisicao.caminho);
        }
    }

    // A QR code coupon of the organisation, the key its QR code holds, and a day the coupon is valid on.
    private Resposta resgatar(JsonObject organizacao, JsonObject corpo, JsonObject usuario) {
        JsonObject cupom = null;
        for (JsonObject item : lista(dados, "Cupons")) {
            if (texto(item, "id").equals(texto(corpo, "coupon_id"))
                    && texto(item, "organization_id").equals(texto(organizacao, "id"))
                    && texto(item, "template").equals("qrcode")) {
                cupom = item;
            }
        }
        if (cupom == null) return erro(422, "Cupom não encontrado");
        if (!texto(organizacao, "confirmation_key").equals(texto(corpo, "confirmation_key"))) {
            return erro(422, "Este QR Code não é do estabelecimento do cupom.");
        }
        ZonedDateTime agora = ZonedDateTime.now(ZoneId.of("America/Sao_Paulo"));
        String hoje = String.valueOf(agora.getDayOfWeek().getValue() % 7);
        boolean disponivel = false;
        for (JsonObject dia : lista(cupom, "working_days")) {
            disponivel |= texto(dia, "week_day").equals(hoje) && dia.get("is_available").getAsBoolean();
        }
        if (!disponivel) return erro(422, "Cupom indisponível hoje.");
        JsonObject pedido = new JsonObject();
        pedido.addProperty("number", String.format("%06d", pedidos.size() + 1));
        pedido.addProperty("coupon_number", texto(cupom, "code"));
        pedido.addProperty("coupon_description", texto(cupom, "description"));
        pedido.addProperty("created_at", agora.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:00.000xxx")));
        pedido.addProperty("coupon_id", texto(cupom, "id"));
        pedido.addProperty("uid", texto(usuario, "uid"));
        pedidos.add(pedido);
        return new Resposta(201, pedido.toString());
    }

    private JsonObject organizacao(String id) {
        for (JsonObject organizacao : lista(dados, "Organizacoes")) {
            if (texto(organizacao, "id").equals(id)) return organizacao;
        }
        return null;
    }

    private static List<JsonObject> lista(JsonObject objeto, String campo) {
        List<JsonObject> lista = new ArrayList<>();
        if (objeto.has(campo)) objeto.getAsJsonArray(campo).forEach(e -> lista.add(e.getAsJsonObject()));
        return lista;
    }

    /** The orders made, in order. */
    public synchronized List<JsonObject> pedidos() {
        return new ArrayList<>(pedidos);
    }
}
