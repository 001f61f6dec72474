package br.com.norvolin.moduloassistencia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.servidor.ApiAssociacao;

/** The assistance tests' setting: the app's state after login, and stepping through screens and dialogs. */
public final class CenarioAssistencia {

    private static final Map<Activity, ActivityController<?>> telas = new LinkedHashMap<>();
    private static final Set<Activity> paradas = new HashSet<>();

    private CenarioAssistencia() {
    }

    public static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Keeps the stand-in's association, its panel assistance module set as given, and its
     * associate logged in; returns the module as Controlador reads it.
     */
    public static ClasseConfiguracaoModuloPadraoPainel preparar(String descricaoModulo, String url, String key, String value) {
        JsonObject dados = JsonParser.parseReader(new InputStreamReader(
                ApiAssociacao.class.getResourceAsStream("associacao.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject associacao = dados.getAsJsonObject("Associacao");
        JsonObject modulo = associacao.getAsJsonObject("ModulosPadroes").getAsJsonObject("MODULO_ASSISTENCIA");
        modulo.addProperty("DescricaoModulo", descricaoModulo);
        modulo.addProperty("Url", url);
        modulo.addProperty("Key", key);
        modulo.addProperty("Value", value);
        JsonObject login = dados.getAsJsonArray("Associados").get(0).getAsJsonObject();
        ClasseAssociado associado = new Gson().fromJson(login.get("Associado"), ClasseAssociado.class);
        associado.setListaVeiculos(Arrays.asList(new Gson().fromJson(login.get("ListaVeiculos"), ClasseVeiculo[].class)));

        Globals globals = new Globals(contexto());
        globals.gravarDadosAssociacao(associacao.toString());
        globals.gravarDadosUsuario(associado);
        globals.gravarLogin(login.get("Login").getAsString());
        globals.gravarCodigoAssociacaoLoginUsuario(login.get("CodigoAssociacao").getAsInt());
        return globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_ASSISTENCIA();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrir(Intent intent) {
        try {
            Class<T> tela = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controlador = Robolectric.buildActivity(tela, intent).setup();
            telas.put(controlador.get(), controlador);
            return controlador.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the screen to start the next one and opens it; the screen below then stops, as on a phone. */
    public static <T extends Activity> T seguir(Activity tela) {
        Intent[] proxima = new Intent[1];
        Substituto.aguardar(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        T seguinte = abrir(proxima[0]);
        telas.get(tela).pause().stop();
        paradas.add(tela);
        return seguinte;
    }

    /** Closes every screen a test opened, so none of them hears the next test's answers. */
    public static void encerrar() {
        telas.forEach((tela, controlador) -> (paradas.contains(tela) ? controlador : controlador.pause().stop()).destroy());
        telas.clear();
        paradas.clear();
    }

    public static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog whose message holds the text; returns it. */
    public static AlertDialog dialogo(String trecho) {
        Substituto.aguardar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            return dialogo != null && dialogo.isShowing() && mensagem(dialogo).contains(trecho);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String mensagem(Dialog dialogo) {
        TextView mensagem = dialogo.findViewById(android.R.id.message);
        return mensagem == null ? "" : mensagem.getText().toString();
    }

    /** Presses the dialog's positive button ("Sim", "Ok", "Confirmar"). */
    public static void confirmar(String trecho) {
        dialogo(trecho).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
