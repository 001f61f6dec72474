// Stand-in for the Lógica (Binsat) tracking API, the module's `Url` in the association data
// (http://localhost:18080/logica/). Form-encoded POSTs answered with JSON objects, computed from
// logica.json and from what was sent: a session token per login, vehicles of the logged-in user,
// commands executed and alerts turned on or off (shown by later lists), positions, stops and
// summary of the dates asked. A session the server does not know answers "logado": false.
package br.com.norvolin.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiLogica extends ApiSubstituta {

    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter DATA_HORA_JUNTAS = DateTimeFormatter.ofPattern("dd/MM/yyyyHH:mm:ss");

    private final JsonObject dados = carregarDados("logica.json");
    private final Map<String, JsonObject> sessoes = new LinkedHashMap<>();
    private final List<JsonObject> execucoes = new ArrayList<>();
    private final List<JsonObject> alertasAtivos = new ArrayList<>();
    private final List<JsonObject> appTokens = new ArrayList<>();
    private final List<Map<String, String>> trajetosPedidos = new ArrayList<>();

    public ApiLogica() {
        for (JsonElement alerta : dados.getAsJsonArray("alertasAtivos")) alertasAtivos.add(alerta.getAsJsonObject());
    }

    @Override
    public String contexto() {
        return "/logica/";
    }

    @Override
    protected synchronized Resposta tratar(Requisicao requisicao) {
        Map<String, String> p = requisicao.parametros;
        if (requisicao.caminho.equals("autentica")) return autenticar(p);
        JsonObject usuario = sessoes.get(p.getOrDefault("token", ""));
        if (usuario == null) {
            JsonObject retorno = new JsonObject();
            retorno.addProperty("logado", false);
            retorno.addProperty("sucesso", false);
            retorno.addProperty("mensagem", "Sessão expirada. Faça login novamente.");
            return Resposta.json(retorno);
        }
        switch (requisicao.caminho) {
            case "listaVeiculo":
                return listarVeiculos(usuario, p);
            case "appToken":
                return registrarAppToken(usuario, p);
            case "trajeto":
                return trajeto(usuario, p);
        }
        JsonObject veiculo = veiculoDoUsuario(usuario, p.get("veiculoId"));
        if (veiculo == null) return erro("Veículo não encontrado.");
        switch (requisicao.caminho) {
            case "comandoList":
                return listarComandos(veiculo, p);
            case "comandoExecuta":
                return executarComando(veiculo, p);
            case "telemetriaList":
                return listarAlertas(veiculo, p);
            case "addTelemetria":
                return ativarAlerta(veiculo, p);
            case "removeTelemetria":
                return desativarAlerta(veiculo, p);
        }
        return new Resposta(404, erro("Serviço não encontrado: " + requisicao.caminho).corpo);
    }

    private Resposta autenticar(Map<String, String> p) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("logado", false);
        if (!dados.get("tokenIntegracao").getAsString().equals(p.get("tokenIntegracao"))) {
            retorno.addProperty("mensagem", "Token de integração inválido.");
            return Resposta.json(retorno);
        }
        for (JsonElement elemento : dados.getAsJsonArray("usuarios")) {
            JsonObject usuario = elemento.getAsJsonObject();
            if (usuario.get("usuario").getAsString().equals(p.get("usuario"))
                    && usuario.get("senha").getAsString().equals(p.get("senha"))) {
                String token = "lg-" + UUID.randomUUID();
                sessoes.put(token, usuario);
                retorno.addProperty("logado", true);
                retorno.addProperty("token", token);
                return Resposta.json(retorno);
            }
        }
        retorno.addProperty("mensagem", "Usuário ou senha inválidos.");
        return Resposta.json(retorno);
    }

    private Resposta listarVeiculos(JsonObject usuario, Map<String, String> p) {
        String veiculoId = p.getOrDefault("veiculoId", "");
        int limite = inteiro(p.get("limit"), 100);
        JsonArray lista = new JsonArray();
        for (JsonElement id : usuario.getAsJsonArray("veiculos")) {
            if (lista.size() >= limite) break;
            if (veiculoId.isEmpty() || veiculoId.equals(id.getAsString())) lista.add(veiculo(id.getAsString()));
        }
        return logado("lista", lista);
    }

    private Resposta registrarAppToken(JsonObject usuario, Map<String, String> p) {
        String appToken = p.getOrDefault("appToken", "");
        if (appToken.isEmpty()) return erro("AppToken não informado.");
        JsonObject registro = new JsonObject();
        registro.addProperty("usuario", usuario.get("usuario").getAsString());
        registro.addProperty("appToken", appToken);
        appTokens.add(registro);
        JsonObject retorno = new JsonObject();
        retorno.addProperty("logado", true);
        retorno.addProperty("sucesso", true);
        retorno.addProperty("mensagem", "AppToken registrado.");
        return Resposta.json(retorno);
    }

    private Resposta listarComandos(JsonObject veiculo, Map<String, String> p) {
        JsonArray lista = new JsonArray();
        for (JsonElement elemento : pagina(comandosDoModelo(veiculo), p)) {
            JsonObject comando = elemento.getAsJsonObject().deepCopy();
            comando.addProperty("modeloId", veiculo.get("modeloId").getAsInt());
            comando.addProperty("enviado", "");
            comando.addProperty("recebido", "");
            for (JsonObject execucao : execucoes) {
                if (execucao.get("veiculoId").equals(veiculo.get("id")) && execucao.get("comandoId").equals(comando.get("id"))) {
                    comando.add("enviado", execucao.get("enviado"));
                    comando.add("recebido", execucao.get("recebido"));
                }
            }
            lista.add(comando);
        }
        return logado("lista", lista);
    }

    private Resposta executarComando(JsonObject veiculo, Map<String, String> p) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("logado", true);
        retorno.addProperty("erro", true);
        for (JsonElement elemento : comandosDoModelo(veiculo)) {
            JsonObject comando = elemento.getAsJsonObject();
            if (veiculo.get("modeloId").getAsString().equals(p.get("modeloId"))
                    && comando.get("id").getAsString().equals(p.get("comandoId"))) {
                String agora = LocalDateTime.now().format(DATA_HORA);
                JsonObject execucao = new JsonObject();
                execucao.add("veiculoId", veiculo.get("id"));
                execucao.add("comandoId", comando.get("id"));
                execucao.addProperty("enviado", agora);
                execucao.addProperty("recebido", agora);
                execucoes.add(execucao);
                retorno.addProperty("erro", false);
                retorno.addProperty("mensagem", "Comando " + comando.get("comando").getAsString() + " enviado ao veículo "
                        + veiculo.get("placa").getAsString() + ".");
                return Resposta.json(retorno);
            }
        }
        retorno.addProperty("mensagem", "Comando não disponível para este veículo.");
        return Resposta.json(retorno);
    }

    private Resposta listarAlertas(JsonObject veiculo, Map<String, String> p) {
        JsonArray lista = new JsonArray();
        for (JsonElement elemento : pagina(dados.getAsJsonArray("tiposAlerta"), p)) {
            JsonObject tipo = elemento.getAsJsonObject();
            JsonObject alerta = new JsonObject();
            alerta.add("id", tipo.get("tipo"));
            alerta.add("nome", tipo.get("nome"));
            alerta.add("tipo", tipo.get("tipo"));
            JsonObject ativo = alertaAtivo(veiculo, tipo.get("tipo").getAsString());
            alerta.addProperty("ativo", ativo != null);
            if (ativo != null && ativo.has("raio")) alerta.add("raio", ativo.get("raio"));
            if (ativo != null && ativo.has("velocidade")) alerta.add("velocidade", ativo.get("velocidade"));
            lista.add(alerta);
        }
        return logado("lista", lista);
    }

    // Radius (Ancora) alerts need the vehicle's position and 1-1000 km; speed alerts 1-220 km/h.
    private Resposta ativarAlerta(JsonObject veiculo, Map<String, String> p) {
        String tipo = p.getOrDefault("tipo", "");
        JsonObject tipoAlerta = tipoAlerta(tipo);
        if (tipoAlerta == null) return sucesso(false, "Tipo de alerta inválido.");
        if (alertaAtivo(veiculo, tipo) != null) return sucesso(false, "O alerta já está ativo.");
        JsonObject alerta = new JsonObject();
        alerta.add("veiculoId", veiculo.get("id"));
        alerta.addProperty("tipo", Integer.parseInt(tipo));
        String nome = tipoAlerta.get("nome").getAsString();
        if (nome.contains("Ancora")) {
            int raio = inteiro(p.get("raio"), 0);
            if (raio < 1 || raio > 1000) return sucesso(false, "Informe um raio entre 1 e 1000 km.");
            try {
                Double.parseDouble(p.get("latitude"));
                Double.parseDouble(p.get("longitude"));
            } catch (Exception e) {
                return sucesso(false, "Posição do veículo indisponível.");
            }
            alerta.addProperty("raio", String.valueOf(raio));
            alerta.addProperty("latitude", p.get("latitude"));
            alerta.addProperty("longitude", p.get("longitude"));
        } else if (nome.contains("Velocidade")) {
            int velocidade = inteiro(p.get("velocidade"), 0);
            if (velocidade < 1 || velocidade > 220) return sucesso(false, "Informe uma velocidade entre 1 e 220 km/h.");
            alerta.addProperty("velocidade", String.valueOf(velocidade));
        }
        alertasAtivos.add(alerta);
        return sucesso(true, nome + " ativado.");
    }

    private Resposta desativarAlerta(JsonObject veiculo, Map<String, String> p) {
        JsonObject ativo = alertaAtivo(veiculo, p.getOrDefault("tipo", ""));
        if (ativo == null) return sucesso(false, "O alerta não está ativo.");
        alertasAtivos.remove(ativo);
        return sucesso(true, tipoAlerta(ativo.get("tipo").getAsString()).get("nome").getAsString() + " desativado.");
    }

    // The dates come as "dd/MM/yyyyHH:mm:ss" (a space is also accepted); none means today.
    private Resposta trajeto(JsonObject usuario, Map<String, String> p) {
        trajetosPedidos.add(new LinkedHashMap<>(p));
        JsonObject veiculo = veiculoDoUsuario(usuario, p.get("veiculoId"));
        if (veiculo == null) return erro("Veículo não encontrado.");
        LocalDateTime inicio;
        LocalDateTime fim;
        try {
            inicio = p.containsKey("dataInicio") ? dataHora(p.get("dataInicio")) : LocalDate.now().atStartOfDay();
            fim = p.containsKey("dataFim") ? dataHora(p.get("dataFim")) : LocalDate.now().atTime(23, 59, 59);
        } catch (Exception e) {
            return erro("Data inválida.");
        }
        List<JsonObject> posicoes = new ArrayList<>();
        for (JsonElement elemento : dados.getAsJsonArray("posicoes")) {
            JsonObject posicao = elemento.getAsJsonObject();
            LocalDateTime data = LocalDateTime.parse(posicao.get("data").getAsString(), DATA_HORA);
            if (posicao.get("veiculoId").equals(veiculo.get("id")) && !data.isBefore(inicio) && !data.isAfter(fim)) {
                JsonObject copia = posicao.deepCopy();
                copia.add("placa", veiculo.get("placa"));
                posicoes.add(copia);
            }
        }
        JsonObject relatorio = new JsonObject();
        JsonArray listaPosicoes = new JsonArray();
        posicoes.forEach(listaPosicoes::add);
        relatorio.add("posicoes", listaPosicoes);
        relatorio.add("paradas", paradas(posicoes));
        relatorio.add("resumo", resumo(posicoes));
        relatorio.add("eventoMotorista", new JsonArray());
        return logado("relatorio", relatorio);
    }

    // A stop is a run of two or more positions at speed zero; it begins at the first of them.
    private JsonArray paradas(List<JsonObject> posicoes) {
        JsonArray paradas = new JsonArray();
        int i = 0;
        while (i < posicoes.size()) {
            int j = i;
            while (j + 1 < posicoes.size() && velocidade(posicoes.get(j + 1)) == 0 && velocidade(posicoes.get(i)) == 0) j++;
            if (j > i) {
                JsonObject parada = posicoes.get(i).deepCopy();
                parada.add("dataInicio", posicoes.get(i).get("data"));
                parada.add("dataFim", posicoes.get(j).get("data"));
                parada.addProperty("tempo", duracao(intervalo(posicoes.get(i), posicoes.get(j))));
                paradas.add(parada);
            }
            i = j + 1;
        }
        return paradas;
    }

    private JsonObject resumo(List<JsonObject> posicoes) {
        double distancia = 0;
        double maxima = 0;
        double soma = 0;
        int emMovimento = 0;
        Duration ligada = Duration.ZERO;
        Duration ociosa = Duration.ZERO;
        for (int i = 0; i < posicoes.size(); i++) {
            JsonObject posicao = posicoes.get(i);
            maxima = Math.max(maxima, velocidade(posicao));
            if (velocidade(posicao) > 0) {
                soma += velocidade(posicao);
                emMovimento++;
            }
            if (i + 1 < posicoes.size()) {
                JsonObject proxima = posicoes.get(i + 1);
                distancia += distanciaKm(posicao, proxima);
                if (posicao.get("ignicao").getAsString().equals("LIGADA")) {
                    ligada = ligada.plus(intervalo(posicao, proxima));
                    if (velocidade(posicao) == 0) ociosa = ociosa.plus(intervalo(posicao, proxima));
                }
            }
        }
        JsonObject resumo = new JsonObject();
        resumo.addProperty("distanciaTotal", Math.round(distancia * 100) / 100.0);
        resumo.addProperty("velocidadeMaxima", maxima);
        resumo.addProperty("velocidadeMedia", emMovimento == 0 ? 0 : Math.round(soma / emMovimento * 10) / 10.0);
        resumo.addProperty("tempoIgnicaoLigada", duracao(ligada));
        resumo.addProperty("tempoMotorOcioso", duracao(ociosa));
        return resumo;
    }

    private JsonObject veiculoDoUsuario(JsonObject usuario, String veiculoId) {
        for (JsonElement id : usuario.getAsJsonArray("veiculos")) {
            if (id.getAsString().equals(veiculoId)) return veiculo(veiculoId);
        }
        return null;
    }

    private JsonObject veiculo(String id) {
        for (JsonElement elemento : dados.getAsJsonArray("veiculos")) {
            if (elemento.getAsJsonObject().get("id").getAsString().equals(id)) return elemento.getAsJsonObject();
        }
        return null;
    }

    private JsonArray comandosDoModelo(JsonObject veiculo) {
        JsonElement comandos = dados.getAsJsonObject("comandosPorModelo").get(veiculo.get("modeloId").getAsString());
        return comandos == null ? new JsonArray() : comandos.getAsJsonArray();
    }

    private JsonObject tipoAlerta(String tipo) {
        for (JsonElement elemento : dados.getAsJsonArray("tiposAlerta")) {
            if (elemento.getAsJsonObject().get("tipo").getAsString().equals(tipo)) return elemento.getAsJsonObject();
        }
        return null;
    }

    private JsonObject alertaAtivo(JsonObject veiculo, String tipo) {
        for (JsonObject alerta : alertasAtivos) {
            if (alerta.get("veiculoId").equals(veiculo.get("id")) && alerta.get("tipo").getAsString().equals(tipo)) return alerta;
        }
        return null;
    }

    private static JsonArray pagina(JsonArray itens, Map<String, String> p) {
        int inicio = inteiro(p.get("offset"), 0);
        int limite = inteiro(p.get("limit"), 50);
        JsonArray pagina = new JsonArray();
        for (int i = inicio; i < itens.size() && pagina.size() < limite; i++) pagina.add(itens.get(i));
        return pagina;
    }

    private static LocalDateTime dataHora(String texto) {
        return LocalDateTime.parse(texto.replace(" ", ""), DATA_HORA_JUNTAS);
    }

    private static Duration intervalo(JsonObject de, JsonObject ate) {
        return Duration.between(LocalDateTime.parse(de.get("data").getAsString(), DATA_HORA),
                LocalDateTime.parse(ate.get("data").getAsString(), DATA_HORA));
    }

    private static String duracao(Duration duracao) {
        long s = duracao.getSeconds();
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    private static double velocidade(JsonObject posicao) {
        return posicao.get("velocidade").getAsDouble();
    }

    private static double distanciaKm(JsonObject a, JsonObject b) {
        return distanciaKm(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(),
                b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
    }

    private static int inteiro(String texto, int padrao) {
        try {
            return (int) Math.round(Double.parseDouble(texto));
        } catch (Exception e) {
            return padrao;
        }
    }

    private static Resposta logado(String campo, JsonElement valor) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("logado", true);
        retorno.add(campo, valor);
        return Resposta.json(retorno);
    }

    private static Resposta sucesso(boolean sucesso, String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("logado", true);
        retorno.addProperty("sucesso", sucesso);
        retorno.addProperty("mensagem", mensagem);
        return Resposta.json(retorno);
    }

    /** A refused request: still logged in, "erro" true and the reason in "mensagem". */
    private static Resposta erro(String mensagem) {
        JsonObject retorno = new JsonObject();
        retorno.addProperty("logado", true);
        retorno.addProperty("erro", true);
        retorno.addProperty("sucesso", false);
        retorno.addProperty("mensagem", mensagem);
        return Resposta.json(retorno);
    }

    /** Ends every session, as the tracker does when its tokens expire. */
    public synchronized void expirarSessoes() {
        sessoes.clear();
    }

    public synchronized List<JsonObject> appTokens() {
        return new ArrayList<>(appTokens);
    }

    public synchronized List<JsonObject> execucoes() {
        return new ArrayList<>(execucoes);
    }

    public synchronized List<JsonObject> alertasAtivos() {
        return new ArrayList<>(alertasAtivos);
    }

    public synchronized List<Map<String, String>> trajetosPedidos() {
        return new ArrayList<>(trajetosPedidos);
    }
}
