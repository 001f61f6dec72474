/*
 * Every LeCupon call follows one pattern. A public method creates its event, builds the path from
 * organization_id, and hands requisitar a Resposta callback that fills the event and posts it on
 * the module bus. requisitar turns the body into query parameters or a JSON body, sets the
 * headers, sends through Ion, and reduces the response to parsed JSON, headers and an error
 * message. No state is shared beyond the context and base URL, and subscribers tell answers apart
 * only by event type.
 */
package br.com.norvolin.modulolecuponbeneficios.repositorio;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.genericos.util.UtilsMobile;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoAutenticarUsuarioLeCupon;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFiliais;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponFisico;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoCuponOnline;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoDetalhesCupons;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoFiliais;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoGerarCodigo;
import br.com.norvolin.modulolecuponbeneficios.eventos.EventoOrganizacoes;
import br.com.norvolin.modulolecuponbeneficios.objetodominio.ClasseAutenticacaoUsuarioLeCupon;
import br.com.nortemobile.networkhelper.NetworkHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.HashMap;
import java.util.Map;

/**
 * The LeCupon API (public_integration) at the club's Url, which must end with "/". Each method sends
 * one request and posts its answer as an event on BusProviderModulos; the body's values go in the
 * query of a GET and as JSON in a POST. A refused login or order leaves the API's body in mensagemErro.
 */
public class RepositorioClasseLeCupon {

    private final Context _context;
    /**
     * Prefixed to every path by string concatenation, before any query parameters are added.
     */
    private final String _urlConnection;

    public RepositorioClasseLeCupon(Context context, String urlConnection) {
        _context = context;
        _urlConnection = urlConnection;
    }

    /**
     * Called at most once per request, after the response or transport error; the JSON and headers
     * are null whenever the message is set.
     */
    private interface Resposta {
        void aoResponder(JsonElement retorno, Headers cabecalhos, String mensagemErro);
    }

    /** The session comes in the answer's headers (access-token, client, uid). */
    public void autenticarUsuario(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoAutenticarUsuarioLeCupon evento = new EventoAutenticarUsuarioLeCupon();
        requisitar("POST", "public_integration/users/token", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            // Always copied, so subscribers test mensagemErro; the session stays null on failure.
            evento.mensagemErro = mensagemErro;
            if (mensagemErro == null) {
                ClasseAutenticacaoUsuarioLeCupon autenticacao = new ClasseAutenticacaoUsuarioLeCupon();
                // The session is read from the response headers; this method ignores the JSON
                // body.
                autenticacao.setAccessToken(cabecalhos.get("access-token"));
                autenticacao.setClient(cabecalhos.get("client"));
                autenticacao.setUid(cabecalhos.get("uid"));
                evento.classeAutenticacaoUsuarioLeCupon = autenticacao;
            }
            BusProviderModulos.getInstance().post(evento);
        });
    }

    public void carregarOrganizacoes(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoOrganizacoes evento = new EventoOrganizacoes();
        requisitar("GET", "public_integration/organizations", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            // lista gives null for a failure or a non-array answer, which HomeFragment shows as
            // its error text.
            evento.retornoOrganizacoes = lista(retorno);
            BusProviderModulos.getInstance().post(evento);
        });
    }

    public void buscarFiliais(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoFiliais evento = new EventoFiliais();
        // Every body entry also goes into the query, organization_id included: organization_id
        // "42" requests public_integration/organizations/42/branches?organization_id=42, plus any
        // other parameters.
        requisitar("GET", caminhoOrganizacao(body) + "/branches", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            evento.retornoBranches = lista(retorno);
            BusProviderModulos.getInstance().post(evento);
        });
    }

    public void carregarCuponsOnline(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoCuponOnline evento = new EventoCuponOnline();
        // Online, physical and branch coupons share this endpoint and parsing. They differ only in
        // the event type posted, so the body's parameters decide what the API returns.
        requisitar("GET", caminhoOrganizacao(body) + "/coupons", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            evento.retornoCuponOnline = lista(retorno);
            BusProviderModulos.getInstance().post(evento);
        });
    }

    public void carregarCuponsFisicos(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoCuponFisico evento = new EventoCuponFisico();
        requisitar("GET", caminhoOrganizacao(body) + "/coupons", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            evento.retornoCuponFisico = lista(retorno);
            BusProviderModulos.getInstance().post(evento);
        });
    }

    public void carregarDescontoCuponsFilias(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoCuponFiliais evento = new EventoCuponFiliais();
        requisitar("GET", caminhoOrganizacao(body) + "/coupons", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            evento.retornoCuponsFilais = lista(retorno);
            BusProviderModulos.getInstance().post(evento);
        });
    }

    public void carregarDetalhesCupons(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoDetalhesCupons evento = new EventoDetalhesCupons();
        // The id is both a path segment and a query parameter: organization_id "42" and id "7"
        // give .../organizations/42/coupons/7, with both values also in the query in HashMap
        // order.
        requisitar("GET", caminhoOrganizacao(body) + "/coupons/" + body.get("id"), body, headers, (retorno, cabecalhos, mensagemErro) -> {
            evento.retornoDetalhesCupons = objeto(retorno);
            BusProviderModulos.getInstance().post(evento);
        });
    }

    /** Orders the coupon with the key the QR code holds. */
    public void resgatarCupom(HashMap<String, String> body, HashMap<String, String> headers) {
        EventoGerarCodigo evento = new EventoGerarCodigo();
        // As a POST, the body goes out as JSON, organization_id included. On a refused order
        // retornoGerarCodigo is null and mensagemErro holds the response text.
        requisitar("POST", caminhoOrganizacao(body) + "/orders", body, headers, (retorno, cabecalhos, mensagemErro) -> {
            evento.retornoGerarCodigo = objeto(retorno);
            evento.mensagemErro = mensagemErro;
            BusProviderModulos.getInstance().post(evento);
        });
    }

    private static String caminhoOrganizacao(HashMap<String, String> body) {
        // A body without organization_id yields the segment "null", since concatenating a null
        // String produces that text.
        return "public_integration/organizations/" + body.get("organization_id");
    }

    private static JsonArray lista(JsonElement retorno) {
        // These shape checks turn an unexpected answer into null instead of an exception inside
        // the callback.
        return retorno != null && retorno.isJsonArray() ? retorno.getAsJsonArray() : null;
    }

    private static JsonObject objeto(JsonElement retorno) {
        return retorno != null && retorno.isJsonObject() ? retorno.getAsJsonObject() : null;
    }

    private void requisitar(String metodo, String caminho, HashMap<String, String> body, HashMap<String, String> headers, Resposta resposta) {
        try {
            // The connection state is read when the request starts, as the other repositories do.
            final NetworkInfo networkInfo = NetworkHelper.getNetworkInfo(_context);
            final boolean isMobileConnected = NetworkHelper.isMobileConnected(_context);
            final boolean isConnectedFast = NetworkHelper.isConnectedFast(_context);

            // Only the exact string "GET" sends parameters in the query; any other method sends
            // them as a JSON object.
            boolean isGet = "GET".equals(metodo);
            Uri.Builder url = Uri.parse(_urlConnection + caminho).buildUpon();
            JsonObject corpo = new JsonObject();
            for (Map.Entry<String, String> parametro : body.entrySet()) {
                // Null values are left out entirely rather than sent as empty or "null".
                if (parametro.getValue() == null) continue;
                if (isGet) {
                    url.appendQueryParameter(parametro.getKey(), parametro.getValue());
                } else {
                    corpo.addProperty(parametro.getKey(), parametro.getValue());
                }
            }

            Builders.Any.B requisicao = Ion.with(_context).load(metodo, url.build().toString());
            for (Map.Entry<String, String> cabecalho : headers.entrySet()) {
                // Null header values go out as empty strings; for example, a session without
                // client still sends an empty client header.
                requisicao.setHeader(cabecalho.getKey(), cabecalho.getValue() == null ? "" : cabecalho.getValue());
            }
            // A GET is sent without a body; other methods carry the JSON object built above, even
            // when it is empty.
            Builders.Any.F comCorpo = isGet ? requisicao : requisicao.setJsonObjectBody(corpo);
            comCorpo.asString().withResponse().setCallback((e, result) -> {
                JsonElement retorno = null;
                Headers cabecalhos = null;
                String mensagemErro = null;
                try {
                    if (e != null) {
                        // Transport failures are worded by UtilsMobile from the connection state
                        // captured before sending.
                        mensagemErro = UtilsMobile.validarErroRequisicao(e, networkInfo, isMobileConnected, isConnectedFast);
                    } else if (result.getHeaders().code() >= 300) {
                        mensagemErro = TextUtils.isEmpty(result.getResult()) ? "Falha na comunicação com o servidor." : result.getResult();
                    } else {
                        cabecalhos = result.getHeaders().getHeaders();
                        // Headers are kept only on success; a body that is not valid JSON throws
                        // here and is handled below.
                        retorno = JsonParser.parseString(result.getResult());
                    }
                } catch (Exception erro) {
                    // A parse failure is worded by the same helper as a transport error.
                    mensagemErro = UtilsMobile.validarErroRequisicao(erro, networkInfo, isMobileConnected, isConnectedFast);
                }
                // Reached on every completed response, success or not, so each request sent posts
                // one event.
                resposta.aoResponder(retorno, cabecalhos, mensagemErro);
            });
        } catch (Exception ex) {
            // Failures while building the request are only printed; no event is posted, so
            // subscribers get no answer.
            ex.printStackTrace();
        }
    }
}
