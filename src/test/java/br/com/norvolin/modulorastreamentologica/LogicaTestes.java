/*
 * Helpers shared by the tracking module's tests, working over the substitute server's fixtures and
 * the app context. entrada loads the association and the logged-in associate, then asks
 * Controlador for the module's intent, which carries the tracker settings. loginSilencioso drives
 * ControleLoginLogica with those settings, and sessao and comVeiculo turn its result into the
 * session the screens receive. linha forces a layout of a list and finds the row that shows a
 * given text.
 */
package br.com.norvolin.modulorastreamentologica;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static br.com.norvolin.CenarioInicio.associacao;
import static br.com.norvolin.CenarioInicio.contexto;
import static br.com.norvolin.CenarioInicio.logado;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import br.com.norvolin.CenarioInicio;
import br.com.norvolin.Substituto;
import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.modulorastreamentologica.controllers.login.AutenticacaoLogicaListener;
import br.com.norvolin.modulorastreamentologica.controllers.login.ControleLoginLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseConfiguracaoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica;

/** What the module's tests share: the panel's settings, a session, the screens' texts. */
final class LogicaTestes {

    /**
     * Used as both the login and the password in these tests.
     */
    static final String CPF = "52998224725";

    /**
     * Private, so the class serves only as a holder of static helpers.
     */
    private LogicaTestes() {
    }

    static JsonObject dados(String arquivo) {
        // The fixture is read from the test classpath as UTF-8. If the file is missing, the stream
        // is null and the parse fails.
        return JsonParser.parseReader(new InputStreamReader(LogicaTestes.class.getResourceAsStream("/br/com/norvolin/servidor/" + arquivo),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The module's entry as Controlador gives it from the association's panel, the associate logged in. */
    static Intent entrada() {
        // The association and the login must be in place before Controlador builds the intent,
        // because the settings extra comes from them.
        associacao(a -> { });
        logado();
        return new Controlador(contexto()).moduloRastreamento();
    }

    /** The tracker's settings that the entry hands to the login screen. */
    static ClasseConfiguracaoLogica configuracao() {
        return (ClasseConfiguracaoLogica) entrada().getSerializableExtra("classeConfiguracaoLogica");
    }

    /** A silent login as the home screen starts it: what its listener heard. */
    static List<Object> loginSilencioso(ClasseConfiguracaoLogica configuracao, String cpf) {
        // Collects whatever the listener hears: the session on success, or the error message on
        // failure. Index 0 is always the first callback.
        List<Object> ouvido = new ArrayList<>();
        new ControleLoginLogica(contexto(), configuracao, new AutenticacaoLogicaListener() {
            @Override
            public void onAutenticacaoLogicaSucesso(ClasseRastreamentoLogica classeRastreamentoLogica) {
                ouvido.add(classeRastreamentoLogica);
            }

            @Override
            public void onAutenticacaoLogicaErro(String mensagemErro) {
                ouvido.add(mensagemErro);
            }
        }).autenticarUsuarioLogica(cpf);
        // Authentication is asynchronous, so the list is returned only after the first callback
        // has arrived.
        Substituto.aguardar(() -> !ouvido.isEmpty());
        return ouvido;
    }

    static ClasseRastreamentoLogica sessao(String cpf) {
        // Only valid for a CPF that logs in. An error string at index 0 fails this cast.
        return (ClasseRastreamentoLogica) loginSilencioso(configuracao(), cpf).get(0);
    }

    /** The session with a vehicle chosen, as the home screen hands it on. */
    static ClasseRastreamentoLogica comVeiculo(ClasseRastreamentoLogica sessao, String id) {
        // Scans every vehicle in logica.json. A matching id sets the chosen vehicle, and the last
        // match wins. With no match, the session is returned without a vehicle.
        for (JsonElement veiculo : dados("logica.json").getAsJsonArray("veiculos")) {
            if (veiculo.getAsJsonObject().get("id").getAsString().equals(id)) {
                sessao.setVeiculoLogicaSelecionado(new Gson().fromJson(veiculo, ClasseVeiculoLogica.class));
            }
        }
        return sessao;
    }

    /** Opens a screen with the extras of its caller. */
    static <T extends Activity> T abrir(Class<T> tela, String extra, Serializable valor) {
        return CenarioInicio.abrir(new Intent(contexto(), tela).putExtra(extra, valor));
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text, laid out as the screen would. */
    static View linha(ViewGroup lista, String texto) {
        // The list is measured at 480 wide with unspecified height, then laid out at that height,
        // so its rows are not cut off at a screen height. This is repeated on each check, because
        // rows can appear after the data arrives.
        Substituto.aguardar(() -> {
            lista.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
            lista.layout(0, 0, 480, lista.getMeasuredHeight());
            return procurar(lista, texto) != null;
        });
        return procurar(lista, texto);
    }

    /** The speed alert dragged to 120 and cancelled, then reopened showing 80 again and turned on without dragging. */
    static void reabrirAlertaDeVelocidadeSemArrastarEAtivar(ViewGroup alertas) {
        linha(alertas, "Alerta de Velocidade").performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        ((SeekBar) modal.findViewById(R.id.seekBarCardComandoLogica)).setProgress(120);
        // The refuse button closes the dialog after the drag to 120.
        modal.findViewById(R.id.botaoRecusarRaioLogica).performClick();

        linha(alertas, "Alerta de Velocidade").performClick();
        modal = ShadowDialog.getLatestDialog();
        // The title shows 80 again, so the cancelled drag did not stick.
        assertEquals("Limite de Velocidade: 80Km", texto(modal.getWindow().getDecorView(), R.id.textViewTituloModalLogica));
        ((SwitchCompat) modal.findViewById(R.id.switchCardComando)).setChecked(true);
        modal.findViewById(R.id.botaoConfirmarRaioLogica).performClick();
        CenarioInicio.confirmar("Alerta de Velocidade ativado.");
    }

    /**
     * Looks only at the list's direct children and returns the first one whose subtree holds the
     * text. findViewsWithText matches text that contains the given string, ignoring case. Returns
     * null when no row matches.
     */
    private static View procurar(ViewGroup lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            ArrayList<View> achados = new ArrayList<>();
            lista.getChildAt(i).findViewsWithText(achados, texto, View.FIND_VIEWS_WITH_TEXT);
            if (!achados.isEmpty()) return lista.getChildAt(i);
        }
        return null;
    }
}
