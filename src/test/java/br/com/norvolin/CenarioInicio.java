package br.com.norvolin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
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
import java.util.function.Consumer;

import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseVeiculo;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.servidor.ApiAssociacao;

/** The start's tests: the app's state as the splash and the login keep it, and stepping through screens and dialogs. */
public final class CenarioInicio {

    /**
     * These maps are static and outlive a test, so encerrar must run after each one. Insertion
     * order is kept, so screens are destroyed in the order they were opened.
     */
    private static final Map<Activity, ActivityController<?>> telas = new LinkedHashMap<>();
    /**
     * These are the screens that seguir stopped. voltar restarts only these, and encerrar does not
     * stop them a second time.
     */
    private static final Set<Activity> paradas = new HashSet<>();

    private CenarioInicio() {
    }

    public static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in's association data (associacao.json). */
    public static JsonObject dados() {
        // The data is parsed fresh on each call, so one caller's changes never reach another. A
        // missing associacao.json fails here with a NullPointerException.
        return JsonParser.parseReader(new InputStreamReader(ApiAssociacao.class.getResourceAsStream("associacao.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Keeps the association as the splash does, changed as given. */
    public static void associacao(Consumer<JsonObject> mudanca) {
        JsonObject associacao = dados().getAsJsonObject("Associacao");
        // The change is applied before saving, so the kept JSON already holds it.
        mudanca.accept(associacao);
        new Globals(contexto()).gravarDadosAssociacao(associacao.toString());
    }

    /** Sets a panel module of the kept association (e.g. "MODULO_RASTREAMENTO") to a variant, active. */
    public static void modulo(String nome, String descricaoModulo, String url, String key, String value) {
        Globals globals = new Globals(contexto());
        // This works on the association read back from Globals, then saves it whole.
        JsonObject associacao = JsonParser.parseString(new Gson().toJson(globals.consultarDadosAssociacao())).getAsJsonObject();
        JsonObject modulos = associacao.getAsJsonObject("ModulosPadroes");
        // A module that is not yet present is created. One that is present keeps any fields not
        // set below.
        JsonObject modulo = modulos.has(nome) ? modulos.getAsJsonObject(nome) : new JsonObject();
        // An existing DescricaoApp is kept; otherwise it takes the module name.
        if (!modulo.has("DescricaoApp")) modulo.addProperty("DescricaoApp", nome);
        modulo.addProperty("DescricaoModulo", descricaoModulo);
        modulo.addProperty("DescricaoTipoModulo", nome);
        modulo.addProperty("Url", url);
        modulo.addProperty("Key", key);
        modulo.addProperty("Value", value);
        // The module is always saved as active, whatever the kept module said.
        modulo.addProperty("Ativo", true);
        modulos.add(nome, modulo);
        globals.gravarDadosAssociacao(associacao.toString());
    }

    /** Keeps the stand-in's first associate logged in, as LoginActivity.gravarDadosAssociado does. */
    public static void logado() {
        logado(login -> { });
    }

    /** The same, its login entry (Associado, ListaVeiculos) changed as given. */
    public static void logado(Consumer<JsonObject> mudanca) {
        // This always takes the first entry of Associados, and throws if that array is empty.
        JsonObject login = dados().getAsJsonArray("Associados").get(0).getAsJsonObject();
        mudanca.accept(login);
        ClasseAssociado associado = new Gson().fromJson(login.get("Associado"), ClasseAssociado.class);
        // The vehicles come from ListaVeiculos rather than from Associado, and they replace the
        // associate's list.
        associado.setListaVeiculos(Arrays.asList(new Gson().fromJson(login.get("ListaVeiculos"), ClasseVeiculo[].class)));
        Globals globals = new Globals(contexto());
        globals.gravarDadosUsuario(associado);
        // Login and Senha must be strings and CodigoAssociacao a number, or these getters throw.
        globals.gravarLogin(login.get("Login").getAsString());
        globals.gravarSenha(login.get("Senha").getAsString());
        globals.gravarCodigoAssociacaoLoginUsuario(login.get("CodigoAssociacao").getAsInt());
    }

    // A browser on the phone, for the links the app opens outside.
    public static void navegador(String url) {
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "br.com.navegador";
        navegador.activityInfo.name = "Navegador";
        // This is registered only for an ACTION_VIEW intent of this exact url.
        shadowOf(contexto().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), navegador);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrir(Intent intent) {
        try {
            // The Intent must name its component, because the class is loaded from that name. An
            // Intent without one fails here.
            Class<T> tela = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, which leaves the screen
            // in front.
            ActivityController<T> controlador = Robolectric.buildActivity(tela, intent).setup();
            // The screen is recorded here so encerrar can destroy it later.
            telas.put(controlador.get(), controlador);
            return controlador.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T abrir(Class<T> tela) {
        return abrir(new Intent(contexto(), tela));
    }

    /** Waits for the screen to start one of the class given (skipping others) and returns its Intent. */
    public static Intent iniciada(Activity tela, Class<?> alvo) {
        // A one-element array lets the lambda hand the Intent out.
        Intent[] intent = new Intent[1];
        Substituto.aguardar(() -> {
            Intent proxima;
            // Each Intent is consumed as it is read, so skipped ones are gone for later calls.
            while ((proxima = shadowOf(tela).getNextStartedActivity()) != null) {
                if (proxima.getComponent() != null && proxima.getComponent().getClassName().equals(alvo.getName())) {
                    intent[0] = proxima;
                    return true;
                }
            }
            return false;
        });
        return intent[0];
    }

    /** Opens the screen this one started, which then stops below it, as on a phone. */
    public static <T extends Activity> T seguir(Activity tela, Class<T> alvo) {
        T seguinte = abrir(iniciada(tela, alvo));
        // add returns false once a screen is stopped, so a screen that starts several others is
        // paused and stopped only once.
        if (paradas.add(tela)) telas.get(tela).pause().stop();
        return seguinte;
    }

    /** Hands the finished screen's result to the one below it, which comes back to the front. */
    public static void voltar(Activity anterior, Activity finalizada) {
        // The result is delivered before the restart, just as Android calls onActivityResult
        // before onResume.
        shadowOf(anterior).receiveResult(finalizada.getIntent(), shadowOf(finalizada).getResultCode(), shadowOf(finalizada).getResultIntent());
        // Only a screen that seguir stopped is restarted, and removing it keeps it from being
        // restarted twice.
        if (paradas.remove(anterior)) telas.get(anterior).restart().resume();
        // This runs the main looper's posted work, so the returning screen's updates are visible
        // to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes every screen a test opened, so none of them hears the next test's answers. */
    public static void encerrar() {
        // Screens that are already stopped go straight to destroy. The others are paused and
        // stopped first, keeping the lifecycle in order.
        telas.forEach((tela, controlador) -> (paradas.contains(tela) ? controlador : controlador.pause().stop()).destroy());
        telas.clear();
        paradas.clear();
    }

    public static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog whose message holds the text; returns it. */
    public static Dialog dialogo(String trecho) {
        Substituto.aguardar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing counts, so a dismissed latest dialog keeps the wait
            // going.
            return dialogo != null && dialogo.isShowing() && mensagem(dialogo).contains(trecho);
        });
        return ShadowDialog.getLatestDialog();
    }

    public static String mensagem(Dialog dialogo) {
        TextView mensagem = dialogo.findViewById(android.R.id.message);
        // A dialog without a message view gives empty text, so it never matches a non-empty
        // trecho.
        return mensagem == null ? "" : mensagem.getText().toString();
    }

    /** Presses the positive button of the dialog that shows the text. */
    public static void confirmar(String trecho) {
        // This handles both the androidx and the platform AlertDialog. Any other dialog class
        // fails the cast.
        Dialog dialogo = dialogo(trecho);
        (dialogo instanceof AlertDialog ? ((AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialogo).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        // The main looper is idled so the click's handlers have run before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the barcode detector hands its processor when the camera sees a QR code holding this text. */
    public static Detector.Detections<Barcode> leitura(String texto) {
        Barcode codigo = new Barcode();
        // Both values hold the text, so it does not matter which one the processor reads.
        codigo.displayValue = texto;
        codigo.rawValue = texto;
        SparseArray<Barcode> codigos = new SparseArray<>();
        // There is a single code at key 0, and the final true marks the detector as operational.
        codigos.put(0, codigo);
        return new Detector.Detections<>(codigos, new Frame.Metadata(), true);
    }
}
