/*
 * Persists the app's state in one private SharedPreferences file, each value under its own key and
 * objects as Gson JSON. Every write uses apply(): the write is queued to disk, and a later read in
 * the same process already sees the new value. Reads of a missing key fall back to empty objects,
 * empty lists, defaults or a freshly made id instead of returning null, except the notification
 * queue, which gives null. efetuarLogoff removes the session keys, and
 * consultarEntradaSessaoAplicativo builds the request identity from the stored login, the
 * association code and the device values.
 */
package br.com.norvolin.genericos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseAutenticacaoExtra;
import br.com.norvolin.genericos.objetodominio.ClasseBoleto;
import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** What the app keeps between screens and runs: the association, the logged-in associate and the notifications. */
public class Globals {

    /**
     * Every Globals instance opens this same file, so a value written through one instance is seen
     * by all of them.
     */
    private static final String ARQUIVO = "br.com.norvolin.globals";
    /**
     * Keys inside that file; renaming a key makes any value already stored under the old name
     * unreachable.
     */
    private static final String DADOS_ASSOCIACAO = "dadosAssociacao";
    private static final String DADOS_USUARIO = "dadosUsuario";
    private static final String AUTENTICACAO_EXTRA = "autenticacaoExtra";
    private static final String CODIGO_ASSOCIACAO_LOGIN = "codigoAssociacaoLoginUsuario";
    private static final String LOGIN = "login";
    private static final String SENHA = "senha";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String NOTIFICACOES_PUSH = "notificacoesPush";
    private static final String FILA_NOTIFICACAO_PUSH = "filaNotificacaoPush";
    private static final String SITUACAO_FINANCEIRA = "situacaoFinanceira";
    private static final String DATA_ULTIMA_ATUALIZACAO = "dataUltimaAtualizacao";
    private static final String LISTA_FATURAS = "listaFaturas";
    private static final String LISTA_FATURAS_FILTRADAS = "listaFaturasFiltradas";
    private static final String TIPO_VEICULO_BASE_SGA = "informacoesTipoVeiculoBaseSga";

    private final Context context;
    private final SharedPreferences preferencias;
    private final Gson gson = new Gson();

    public Globals(Context context) {
        // Keeps the application context when one exists, so a Globals built from a screen does not
        // hold that screen, and resources and preferences come from the whole app.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferencias = this.context.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE);
    }

    //region ASSOCIACAO

    /** Never null: before the association's data is kept, an empty association with no active module. */
    public ClasseAssociacao consultarDadosAssociacao() {
        // getString gives null when nothing is stored, and Gson returns null for a null string;
        // that case becomes a new empty object.
        ClasseAssociacao associacao = gson.fromJson(preferencias.getString(DADOS_ASSOCIACAO, null), ClasseAssociacao.class);
        return associacao != null ? associacao : new ClasseAssociacao();
    }

    /**
     * Stores the text as given without parsing it, so malformed JSON only shows up when
     * consultarDadosAssociacao parses it.
     */
    public void gravarDadosAssociacao(String json) {
        preferencias.edit().putString(DADOS_ASSOCIACAO, json).apply();
    }

    /** The association the app is built for: the first of its bases. */
    public int consultarCodigoAssociacaoPadrao() {
        // Takes index 0 of the CODIGO_ASSOCIACAO integer array; an empty array would throw here.
        return context.getResources().getIntArray(R.array.CODIGO_ASSOCIACAO)[0];
    }

    public Bitmap consultarImagemLogo() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_associacao);
    }

    public Bitmap consultarImagemLogoNegativo() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_associacao_negativo);
    }

    /** The icon of a module code; the shared one for codes without their own. */
    public int consultarImagemServico(String modulo) {
        // Builds a resource name from the module code, so ABC gives icone_abc. getIdentifier
        // returns 0 when no such drawable exists, and a null module skips the lookup; both cases
        // end at icone_modulo.
        int id = modulo == null ? 0 : context.getResources().getIdentifier("icone_" + modulo.toLowerCase(), "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.icone_modulo;
    }

    //endregion

    //region USUARIO

    public boolean isUsuarioLogado() {
        // Logged in means only that the associate's key exists. gravarDadosUsuario sets it and
        // efetuarLogoff removes it.
        return preferencias.contains(DADOS_USUARIO);
    }

    public ClasseAssociado consultarDadosUsuario() {
        // Same null handling as consultarDadosAssociacao: when nothing is stored, a new empty
        // associate comes back instead of null.
        ClasseAssociado associado = gson.fromJson(preferencias.getString(DADOS_USUARIO, null), ClasseAssociado.class);
        return associado != null ? associado : new ClasseAssociado();
    }

    public void gravarDadosUsuario(ClasseAssociado associado) {
        preferencias.edit().putString(DADOS_USUARIO, gson.toJson(associado)).apply();
    }

    public void gravarAutenticacaoExtra(ClasseAutenticacaoExtra autenticacaoExtra) {
        preferencias.edit().putString(AUTENTICACAO_EXTRA, gson.toJson(autenticacaoExtra)).apply();
    }

    public int consultarCodigoAssociacaoLoginUsuario() {
        // Until a login code is stored, or after logoff removes it, this falls back to the app's
        // default association.
        return preferencias.getInt(CODIGO_ASSOCIACAO_LOGIN, consultarCodigoAssociacaoPadrao());
    }

    public void gravarCodigoAssociacaoLoginUsuario(int codigo) {
        preferencias.edit().putInt(CODIGO_ASSOCIACAO_LOGIN, codigo).apply();
    }

    public String consultarLogin() {
        // Gives an empty string when no login has been stored; efetuarLogoff does not remove the
        // login.
        return preferencias.getString(LOGIN, "");
    }

    public void gravarLogin(String login) {
        preferencias.edit().putString(LOGIN, login).apply();
    }

    public String consultarSenha() {
        return preferencias.getString(SENHA, "");
    }

    public void gravarSenha(String senha) {
        preferencias.edit().putString(SENHA, senha).apply();
    }

    /** Ends the session: the associate's data and password go, the login stays to fill the field. */
    public void efetuarLogoff() {
        // Kept after logoff: the login, the device token, the association data, the notifications,
        // the last update date and the vehicle type information.
        preferencias.edit().remove(DADOS_USUARIO).remove(AUTENTICACAO_EXTRA).remove(CODIGO_ASSOCIACAO_LOGIN)
                .remove(SENHA).remove(SITUACAO_FINANCEIRA).remove(LISTA_FATURAS).remove(LISTA_FATURAS_FILTRADAS).apply();
    }

    public void apagarDataUltimaAtualizacao() {
        preferencias.edit().remove(DATA_ULTIMA_ATUALIZACAO).apply();
    }

    /** A new entry on every call, so callers may change it. */
    public ClasseEntradaSessaoAplicativo consultarEntradaSessaoAplicativo() {
        // JsonParametros is never set here, so it stays null unless the caller sets it.
        ClasseEntradaSessaoAplicativo entrada = new ClasseEntradaSessaoAplicativo();
        entrada.setLogin(consultarLogin());
        // Once a login association is stored, that code is used instead of the app's default.
        entrada.setCodigoAssociacao(consultarCodigoAssociacaoLoginUsuario());
        entrada.setVersaoApp(consultarVersaoApp());
        entrada.setNomeDispositivo(consultarNomeDispositivo());
        entrada.setSistemaOperacional(consultarSistemaOperacional());
        // This call may itself create and store a device token.
        entrada.setToken(consultarDeviceToken());
        return entrada;
    }

    //endregion

    //region DISPOSITIVO

    /** The push token Firebase gave (gravarDeviceToken); until one is given, an id made once. */
    public String consultarDeviceToken() {
        // Null only when no token was ever stored; an empty string written by gravarDeviceToken is
        // returned as it is.
        String token = preferencias.getString(DEVICE_TOKEN, null);
        if (token == null) {
            // The random UUID is stored at once, so later calls return the same id until
            // gravarDeviceToken replaces it.
            token = UUID.randomUUID().toString();
            preferencias.edit().putString(DEVICE_TOKEN, token).apply();
        }
        return token;
    }

    public void gravarDeviceToken(String token) {
        preferencias.edit().putString(DEVICE_TOKEN, token).apply();
    }

    public String consultarVersaoApp() {
        try {
            // Any failure here, such as the package not being found, gives an empty version
            // string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String consultarNomeDispositivo() {
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    public String consultarSistemaOperacional() {
        return "Android " + Build.VERSION.RELEASE;
    }

    //endregion

    //region NOTIFICACOES

    /** The received notifications as a JSON array, oldest first; "[]" when there are none. */
    public String consultarNotificacoesPush() {
        return preferencias.getString(NOTIFICACOES_PUSH, "[]");
    }

    /**
     * Replaces the whole stored array with the given JSON, so the text must hold every
     * notification that should be kept.
     */
    public void gravarNotificacaoPush(String json) {
        preferencias.edit().putString(NOTIFICACOES_PUSH, json).apply();
    }

    public int consultarNumeroNotificacoesPushNaoVisualizadas() {
        int total = 0;
        // Parses the stored array on every call; with the default [] the loop runs zero times and
        // the count is 0.
        for (MensagemNotificacaoPush mensagem : gson.fromJson(consultarNotificacoesPush(), MensagemNotificacaoPush[].class)) {
            if (!mensagem.isMensagemVisualizada()) total++;
        }
        return total;
    }

    /** The notification waiting to be opened, or null. */
    public MensagemNotificacaoPush consultarFilaDeNotificacaoPush() {
        // Gives null when nothing is queued, because Gson returns null for a null string.
        return gson.fromJson(preferencias.getString(FILA_NOTIFICACAO_PUSH, null), MensagemNotificacaoPush.class);
    }

    public void gravarFilaDeNotificacaoPush(MensagemNotificacaoPush mensagem) {
        // Only one notification can be queued; writing replaces any earlier one.
        preferencias.edit().putString(FILA_NOTIFICACAO_PUSH, gson.toJson(mensagem)).apply();
    }

    public void apagarFilaDeNotificacaoPush() {
        preferencias.edit().remove(FILA_NOTIFICACAO_PUSH).apply();
    }

    //endregion

    //region FINANCEIRO

    public boolean consultarSituacaoFinanceira() {
        // False until atualizarSituacaoFinanceira stores a value, and false again after logoff
        // removes it.
        return preferencias.getBoolean(SITUACAO_FINANCEIRA, false);
    }

    public void atualizarSituacaoFinanceira(boolean atualizar) {
        preferencias.edit().putBoolean(SITUACAO_FINANCEIRA, atualizar).apply();
    }

    public List<ClasseBoleto> consultarListaFaturas() {
        String json = preferencias.getString(LISTA_FATURAS, null);
        // A missing or empty value gives a new empty list. The parsed array is copied into an
        // ArrayList because Arrays.asList alone has a fixed size, and the copy lets callers add
        // and remove items.
        return TextUtils.isEmpty(json) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(gson.fromJson(json, ClasseBoleto[].class)));
    }

    public void gravarListaFaturas(List<ClasseBoleto> lista) {
        preferencias.edit().putString(LISTA_FATURAS, gson.toJson(lista)).apply();
    }

    public List<ClasseBoleto> consultarListaFaturasFiltradas() {
        String json = preferencias.getString(LISTA_FATURAS_FILTRADAS, null);
        // Reads the same way as consultarListaFaturas but under its own key, so the full list and
        // the filtered list are stored apart.
        return TextUtils.isEmpty(json) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(gson.fromJson(json, ClasseBoleto[].class)));
    }

    public void gravarListaFaturasFiltradas(List<ClasseBoleto> lista) {
        preferencias.edit().putString(LISTA_FATURAS_FILTRADAS, gson.toJson(lista)).apply();
    }

    public void gravarInformacoesTipoVeiculoBaseSga(String json) {
        // Stores the text as given without parsing it.
        preferencias.edit().putString(TIPO_VEICULO_BASE_SGA, json).apply();
    }

    public String consultarInformacoesTipoVeiculoBaseSga() {
        // When nothing is stored, the result is an empty JSON object, so parsing it gives an empty
        // object rather than failing on null.
        return preferencias.getString(TIPO_VEICULO_BASE_SGA, "{}");
    }

    //endregion
}
