// Stand-in for the finance part of the association's API (R.string.ENDERECOCONEXAO + "Financeiro/"):
// the associate's invoices and each one's second copy as a PDF document, and a vehicle's
// re-inspection (permission by vehicle type, photo guides, photos sent). Associates and vehicles
// come from associacao.json, invoices and guides from financeiro.json; the photos sent are kept and
// counted in later answers. Refusals take the association API's form (ApiAssociacao.erro).
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiFinanceiro extends ApiSubstituta {

    private final JsonObject dados = carregarDados("financeiro.json");
    private final List<JsonObject> fotos = new ArrayList<>();

    @Override
    public String contexto() {
        return "/api/Financeiro/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        if (requisicao.caminho.startsWith("SegundaVia/")) {
            return segundaVia(requisicao.caminho.substring("SegundaVia/".length()));
        }
        JsonObject corpo = requisicao.json();
        switch (requisicao.caminho) {
            case "ConsultarSegundaVia":
                return faturas(corpo, "http://" + requisicao.cabecalhos.get("host") + contexto() + "SegundaVia/");
            case "Revistoria/ConsultarPermissaoRevistoria":
                return permissao(corpo);
            case "Revistoria/ConsultarGuiasFotos":
                return guias(corpo);
            case "Revistoria/EnviarFotoRevistoria":
                return enviarFoto(corpo);
            default:
                return ApiAssociacao.naoEncontrado(requisicao.caminho);
        }
    }

    /** The associate's invoices, latest due first, at most TotalBoletos of them; login and password are checked. */
    private Resposta faturas(JsonObject corpo, String enderecoSegundaVia) {
        JsonObject associado = ApiAssociacao.associado(texto(corpo, "Login"), inteiro(corpo, "CodigoAssociacao"));
        if (associado == null || !texto(associado, "Senha").equals(texto(corpo, "Senha"))) {
            return ApiAssociacao.erro("Login ou senha inválidos.");
        }
        List<JsonObject> lista = new ArrayList<>();
        for (JsonElement fatura : dados.getAsJsonArray("Faturas")) {
            if (texto(fatura.getAsJsonObject(), "Login").equals(texto(corpo, "Login"))) lista.add(fatura.getAsJsonObject().deepCopy());
        }
        lista.sort(Comparator.comparing((JsonObject f) -> texto(f, "Data_vencimento")).reversed());
        int total = inteiro(corpo, "TotalBoletos");
        JsonArray retorno = new JsonArray();
        for (JsonObject fatura : lista.subList(0, total > 0 ? Math.min(total, lista.size()) : lista.size())) {
            fatura.remove("Login");
            fatura.addProperty("Url", enderecoSegundaVia + texto(fatura, "Id"));
            retorno.add(fatura);
        }
        return ApiAssociacao.lista(retorno);
    }

    /** The invoice's second copy: a one-page PDF with its data. */
    private Resposta segundaVia(String id) {
        for (JsonElement elemento : dados.getAsJsonArray("Faturas")) {
            JsonObject fatura = elemento.getAsJsonObject();
            if (texto(fatura, "Id").equals(id)) {
                return new Resposta(200, pdf("Fatura " + id, "Placa: " + texto(fatura, "Placas"),
                        "Vencimento: " + texto(fatura, "Data_vencimento"), "Valor: " + texto(fatura, "Valor")), "application/pdf");
            }
        }
        return new Resposta(404, "", "application/pdf");
    }

    private Resposta permissao(JsonObject corpo) {
        if (!ApiAssociacao.daAssociacao(corpo)) {
            return ApiAssociacao.erro("Associação não encontrada.");
        }
        JsonObject tipo = tipo(texto(corpo, "IdTipoVeiculo"));
        if (tipo == null) return ApiAssociacao.erro("Não há revistoria cadastrada para o tipo deste veículo.");
        JsonObject tipoSga = new JsonObject();
        tipoSga.add("Id", tipo.get("Id"));
        tipoSga.add("Descricao", tipo.get("Descricao"));
        JsonObject resposta = new JsonObject();
        resposta.add("TipoVeiculoBaseSga", tipoSga);
        return ApiAssociacao.sucesso(resposta);
    }

    /** The guides of the vehicle type, with the vehicle's plate and the photos already sent for each. */
    private Resposta guias(JsonObject corpo) {
        JsonObject veiculo = veiculo(corpo);
        JsonObject tipo = tipo(corpo.has("TipoVeiculoBaseSga") ? texto(corpo.getAsJsonObject("TipoVeiculoBaseSga"), "Id") : "");
        if (veiculo == null) return ApiAssociacao.erro("Veículo não encontrado.");
        if (tipo == null) return ApiAssociacao.erro("Não há revistoria cadastrada para o tipo deste veículo.");
        JsonArray retorno = new JsonArray();
        for (JsonElement elemento : tipo.getAsJsonArray("Guias")) {
            JsonObject guia = elemento.getAsJsonObject().deepCopy();
            guia.addProperty("Placa", texto(veiculo, "Placa"));
            guia.addProperty("TotalFotos", contarFotos(texto(veiculo, "Id_Veiculo"), texto(guia, "Id")));
            retorno.add(guia);
        }
        return ApiAssociacao.lista(retorno);
    }

    private Resposta enviarFoto(JsonObject corpo) {
        JsonObject veiculo = veiculo(corpo);
        JsonObject tipo = tipo(corpo.has("TipoVeiculoBaseSga") ? texto(corpo.getAsJsonObject("TipoVeiculoBaseSga"), "Id") : "");
        if (veiculo == null || tipo == null) return ApiAssociacao.erro("Veículo não encontrado.");
        JsonObject guia = null;
        for (JsonElement elemento : tipo.getAsJsonArray("Guias")) {
            if (texto(elemento.getAsJsonObject(), "Id").equals(texto(corpo, "IdGuia"))) guia = elemento.getAsJsonObject();
        }
        JsonObject imagem = corpo.has("Imagem") && corpo.get("Imagem").isJsonObject() ? corpo.getAsJsonObject("Imagem") : new JsonObject();
        if (guia == null) return ApiAssociacao.erro("Guia de fotos não encontrada.");
        if (texto(imagem, "ImagemBase64").isEmpty()) return ApiAssociacao.erro("Imagem não informada.");
        if (contarFotos(texto(veiculo, "Id_Veiculo"), texto(guia, "Id")) >= inteiro(guia, "MaxFotos")) {
            return ApiAssociacao.erro("A quantidade máxima de fotos desta guia já foi enviada.");
        }
        JsonObject foto = imagem.deepCopy();
        foto.addProperty("IdVeiculo", texto(veiculo, "Id_Veiculo"));
        foto.addProperty("IdGuia", texto(guia, "Id"));
        synchronized (fotos) {
            fotos.add(foto);
        }
        return ApiAssociacao.sucesso();
    }

    /** The photos received, in order. */
    public List<JsonObject> fotos() {
        synchronized (fotos) {
            return new ArrayList<>(fotos);
        }
    }

    private int contarFotos(String idVeiculo, String idGuia) {
        int total = 0;
        for (JsonObject foto : fotos()) {
            if (texto(foto, "IdVeiculo").equals(idVeiculo) && texto(foto, "IdGuia").equals(idGuia)) total++;
        }
        return total;
    }

    /** The vehicle IdVeiculo of the associate whose login the app session names. */
    private JsonObject veiculo(JsonObject corpo) {
        JsonObject associado = ApiAssociacao.associado(ApiAssociacao.loginSessao(corpo), null);
        return associado == null ? null : ApiAssociacao.veiculo(associado, "Id_Veiculo", texto(corpo, "IdVeiculo"));
    }

    private JsonObject tipo(String id) {
        for (JsonElement elemento : dados.getAsJsonArray("TiposVeiculoRevistoria")) {
            if (texto(elemento.getAsJsonObject(), "Id").equals(id)) return elemento.getAsJsonObject();
        }
        return null;
    }

    private static int inteiro(JsonObject objeto, String chave) {
        try {
            return objeto.get(chave).getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A valid one-page PDF, one line of Helvetica per text; offsets count the UTF-8 bytes. */
    private static String pdf(String... linhas) {
        StringBuilder conteudo = new StringBuilder("BT /F1 14 Tf 50 780 Td");
        for (String linha : linhas) {
            conteudo.append(" (").append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj 0 -20 Td");
        }
        conteudo.append(" ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + conteudo.toString().getBytes(StandardCharsets.UTF_8).length + " >>\nstream\n" + conteudo + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.UTF_8).length));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.toString().getBytes(StandardCharsets.UTF_8).length;
        return pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(inicioXref).append("\n%%EOF\n").toString();
    }
}
