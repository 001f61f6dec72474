// Stand-in for the association API's associate paths (R.string.ENDERECOCONEXAO + "Associado/..."): the
// login and the confirmation of pending audits, the password change by a code sent by SMS or e-mail,
// the password recovery, the financial situation and the associate's documents. Associates and
// passwords are ApiAssociacao's (associacao.json), so a new password shows in the next login;
// boletos and documents are in associado.json.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiAssociado extends ApiSubstituta {

    private final JsonObject dados = carregarDados("associado.json");
    /** The SMS and e-mails the API sent, as {Tipo, Destinatario, Mensagem}. */
    private final List<JsonObject> mensagens = new ArrayList<>();
    private final Map<String, String> codigosRecuperacao = new HashMap<>();
    private final Random aleatorio = new Random();

    @Override
    public String contexto() {
        return "/api/Associado/";
    }

    @Override
    protected Resposta tratar(Requisicao requisicao) {
        JsonObject corpo = requisicao.json();
        switch (requisicao.caminho) {
            case "ConsultarAssociado":
                return login(corpo);
            case "ConfirmarAuditoria":
                return confirmarAuditoria(corpo);
            case "EnviarSmsTrocaSenha":
                return enviarCodigo(corpo, "SMS");
            case "EnviarEmailTrocaSenha":
                return enviarCodigo(corpo, "Email");
            case "AlterarSenha":
                return alterarSenha(corpo);
            case "SolicitarRecuperacaoSenha":
                return solicitarRecuperacao(corpo);
            case "RecuperarSenha":
                return recuperarSenha(corpo);
            case "ConsultarSituacaoFinanceira":
                return situacaoFinanceira(corpo);
            case "ConsultarListaDeDocumentosAssociado":
                return documentos(corpo);
            default:
                return ApiAssociacao.naoEncontrado(requisicao.caminho);
        }
    }

    // The login: the app's version against the minimum, then the CPF/CNPJ in the association asked
    // and its password.
    private Resposta login(JsonObject corpo) {
        String versao = corpo.has("SessaoAplicativo") ? texto(corpo.getAsJsonObject("SessaoAplicativo"), "VersaoApp") : "";
        if (compararVersoes(versao, texto(ApiAssociacao.dados(), "VersaoMinima")) < 0) {
            return ApiAssociacao.erro("Versão do aplicativo desatualizada. Atualize o aplicativo para continuar.");
        }
        JsonObject associado = ApiAssociacao.associado(digitos(texto(corpo, "Login")), corpo.get("CodigoAssociacao"));
        if (associado == null) return ApiAssociacao.erro("CPF/CNPJ não encontrado na associação.");
        if (!texto(associado, "Senha").equals(texto(corpo, "Senha"))) {
            return ApiAssociacao.erro("Senha incorreta, verifique os dados informados.");
        }
        return ApiAssociacao.sucesso(dadosLogin(associado));
    }

    // The associate has read the pending audits: the next login finds none.
    private Resposta confirmarAuditoria(JsonObject corpo) {
        JsonObject associado = ApiAssociacao.associado(digitos(texto(corpo, "Cpf")), null);
        if (associado == null) return ApiAssociacao.erro("Associado não encontrado.");
        if (associado.getAsJsonArray("ListaAuditoriasPendentes").isEmpty()) return ApiAssociacao.erro("Nenhuma auditoria pendente.");
        associado.add("ListaAuditoriasPendentes", new JsonArray());
        return ApiAssociacao.sucesso();
    }

    /** What a login answers of the associate. */
    private static JsonObject dadosLogin(JsonObject associado) {
        JsonObject retorno = new JsonObject();
        for (String campo : new String[]{"Associado", "Autenticacao_extra", "CodigoAssociacao", "ListaAuditoriasPendentes", "ListaVeiculos"}) {
            retorno.add(campo, associado.get(campo).deepCopy());
        }
        return retorno;
    }

    /** Versions as "1.2.3", part by part; a missing part counts 0. */
    private static int compararVersoes(String versao, String minima) {
        String[] a = versao.split("\\."), b = minima.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    // The code the app made goes to one of the associate's cell phones or to the associate's e-mail.
    private Resposta enviarCodigo(JsonObject corpo, String tipo) {
        JsonObject associado = ApiAssociacao.associado(ApiAssociacao.loginSessao(corpo), corpo.get("CodigoAssociacao"));
        if (associado == null) return ApiAssociacao.erro("Associado não encontrado.");
        if (!texto(corpo, "Mensagem").matches("\\d{6}")) return ApiAssociacao.erro("Código de verificação inválido.");
        JsonObject dadosAssociado = associado.getAsJsonObject("Associado");
        String destinatario = texto(corpo, "Destinatario");
        if (tipo.equals("SMS")) {
            String numero = digitos(destinatario);
            String celular = digitos(texto(dadosAssociado, "Ddd_celular") + texto(dadosAssociado, "Telefone_celular"));
            String auxiliar = digitos(texto(dadosAssociado, "Ddd_celular_aux") + texto(dadosAssociado, "Telefone_celular_aux"));
            if (!(celular.length() >= 10 && numero.equals("55" + celular)) && !(auxiliar.length() >= 10 && numero.equals("55" + auxiliar))) {
                return ApiAssociacao.erro("Celular não cadastrado para o associado.");
            }
        } else if (texto(dadosAssociado, "Email").isEmpty() || !destinatario.equalsIgnoreCase(texto(dadosAssociado, "Email"))) {
            return ApiAssociacao.erro("E-mail não cadastrado para o associado.");
        }
        registrarMensagem(tipo, destinatario, texto(corpo, "Mensagem"));
        return ApiAssociacao.sucesso();
    }

    private Resposta alterarSenha(JsonObject corpo) {
        String login = texto(corpo, "Login");
        JsonObject associado = ApiAssociacao.associado(login, corpo.get("CodigoAssociacao"));
        if (associado == null) return ApiAssociacao.erro("Associado não encontrado.");
        if (!texto(associado, "Senha").equals(texto(corpo, "SenhaAtual"))) return ApiAssociacao.erro("Senha atual incorreta.");
        String erro = validarNovaSenha(texto(corpo, "NovaSenha"), login);
        if (erro != null) return ApiAssociacao.erro(erro);
        associado.addProperty("Senha", texto(corpo, "NovaSenha"));
        return ApiAssociacao.sucesso();
    }

    // A new code goes to the associate's e-mail; the answer names the e-mail masked.
    private Resposta solicitarRecuperacao(JsonObject corpo) {
        String login = digitos(texto(corpo, "Login"));
        JsonObject associado = ApiAssociacao.associado(login, corpo.get("CodigoAssociacao"));
        if (associado == null) return ApiAssociacao.erro("CPF/CNPJ não encontrado na associação.");
        String email = texto(associado.getAsJsonObject("Associado"), "Email");
        if (!email.contains("@")) return ApiAssociacao.erro("Associado sem e-mail cadastrado. Entre em contato com a associação.");
        String codigo = String.format("%06d", aleatorio.nextInt(1_000_000));
        codigosRecuperacao.put(login, codigo);
        registrarMensagem("Email", email, codigo);
        JsonObject retorno = new JsonObject();
        String[] partes = email.split("@", 2);
        retorno.addProperty("Destinatario", partes[0].substring(0, Math.min(2, partes[0].length())) + "***@" + partes[1]);
        return ApiAssociacao.sucesso(retorno);
    }

    // The right code sets the new password and answers as the login does, so the app enters the home.
    private Resposta recuperarSenha(JsonObject corpo) {
        String login = digitos(texto(corpo, "Login"));
        JsonObject associado = ApiAssociacao.associado(login, corpo.get("CodigoAssociacao"));
        String codigo = codigosRecuperacao.get(login);
        if (associado == null || codigo == null || !codigo.equals(texto(corpo, "Codigo"))) {
            return ApiAssociacao.erro("Código de verificação incorreto.");
        }
        String erro = validarNovaSenha(texto(corpo, "NovaSenha"), login);
        if (erro != null) return ApiAssociacao.erro(erro);
        associado.addProperty("Senha", texto(corpo, "NovaSenha"));
        codigosRecuperacao.remove(login);
        return ApiAssociacao.sucesso(dadosLogin(associado));
    }

    // Red when a boleto is past due and unpaid, orange when one is open, green otherwise; the newest
    // TotalBoletos count.
    private Resposta situacaoFinanceira(JsonObject corpo) {
        String login = texto(corpo, "Login");
        JsonObject associado = ApiAssociacao.associado(login, corpo.get("CodigoAssociacao"));
        if (associado == null || !texto(associado, "Senha").equals(texto(corpo, "Senha"))) {
            return ApiAssociacao.erro("Login ou senha inválidos.");
        }
        List<JsonObject> boletos = new ArrayList<>();
        JsonArray lista = dados.getAsJsonObject("Boletos").getAsJsonArray(login);
        if (lista != null) lista.forEach(b -> boletos.add(b.getAsJsonObject()));
        boletos.sort((a, b) -> texto(b, "Data_vencimento").compareTo(texto(a, "Data_vencimento")));
        int total = corpo.has("TotalBoletos") ? corpo.get("TotalBoletos").getAsInt() : 0;
        LocalDate hoje = LocalDate.now(), vencido = null, aberto = null;
        for (JsonObject boleto : total > 0 && boletos.size() > total ? boletos.subList(0, total) : boletos) {
            if (boleto.get("Pago").getAsBoolean()) continue;
            LocalDate vencimento;
            try {
                vencimento = LocalDate.parse(texto(boleto, "Data_vencimento"));
            } catch (Exception e) {
                return ApiAssociacao.erro("Boleto com data inválida.");
            }
            if (vencimento.isBefore(hoje)) vencido = vencimento;
            else aberto = vencimento;
        }
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        JsonObject retorno = new JsonObject();
        if (vencido != null) {
            situacao(retorno, "Vermelho", "Mensalidade vencida", "Vencida em " + vencido.format(formato));
        } else if (aberto != null) {
            situacao(retorno, "Laranja", "Mensalidade em aberto", "Vence em " + aberto.format(formato));
        } else {
            situacao(retorno, "Verde", "Mensalidades em dia", "Nenhum boleto em aberto");
        }
        return ApiAssociacao.sucesso(retorno);
    }

    private static void situacao(JsonObject retorno, String situacao, String principal, String secundaria) {
        retorno.addProperty("Situacao", situacao);
        retorno.addProperty("MensagemPrincipal", principal);
        retorno.addProperty("MensagemSecundaria", secundaria);
    }

    // The documents of the associate the session names; none kept gives an empty list.
    private Resposta documentos(JsonObject corpo) {
        JsonArray lista = dados.getAsJsonObject("Documentos").getAsJsonArray(ApiAssociacao.loginSessao(corpo));
        return ApiAssociacao.lista(lista == null ? new JsonArray() : lista);
    }

    private static String validarNovaSenha(String senha, String login) {
        if (senha.length() < 6) return "A nova senha deve ter ao menos 6 caracteres.";
        if (senha.equals(login)) return "A nova senha deve ser diferente do CPF/CNPJ.";
        return null;
    }

    private void registrarMensagem(String tipo, String destinatario, String mensagem) {
        JsonObject registro = new JsonObject();
        registro.addProperty("Tipo", tipo);
        registro.addProperty("Destinatario", destinatario);
        registro.addProperty("Mensagem", mensagem);
        synchronized (mensagens) {
            mensagens.add(registro);
        }
    }

    public List<JsonObject> mensagens() {
        synchronized (mensagens) {
            return new ArrayList<>(mensagens);
        }
    }

    private static String digitos(String texto) {
        return texto.replaceAll("\\D", "");
    }
}
