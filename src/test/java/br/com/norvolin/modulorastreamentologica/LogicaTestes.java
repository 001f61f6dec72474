package br.com.norvolin.modulorastreamentologica;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulorastreamentologica.controllers.login.AutenticacaoLogicaListener;
import br.com.norvolin.modulorastreamentologica.controllers.login.ControleLoginLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseConfiguracaoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseRastreamentoLogica;
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica;

/** What the module's tests share: the panel's settings, a session, the screens' texts. */
final class LogicaTestes {

    static final String CPF = "52998224725";
    private static final List<ActivityController<?>> abertas = new ArrayList<>();

    private LogicaTestes() {
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    static JsonObject dados(String arquivo) {
        return JsonParser.parseReader(new InputStreamReader(LogicaTestes.class.getResourceAsStream("/br/com/norvolin/servidor/" + arquivo),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The tracker's settings as Controlador builds them from the association's panel, the associate logged in. */
    static ClasseConfiguracaoLogica configuracao() {
        Globals globals = new Globals(contexto());
        JsonObject associacao = dados("associacao.json");
        globals.gravarDadosAssociacao(associacao.get("Associacao").toString());
        globals.gravarDadosUsuario(new Gson().fromJson(associacao.getAsJsonArray("Associados").get(0).getAsJsonObject().get("Associado"),
                ClasseAssociado.class));
        ClasseConfiguracaoModuloPadraoPainel painel = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO();
        ClasseConfiguracaoLogica configuracao = new ClasseConfiguracaoLogica();
        configuracao.setLink(painel.Url);
        configuracao.setToken(painel.Key);
        configuracao.setLoginAutomatico(Boolean.parseBoolean(painel.Value));
        return configuracao;
    }

    /** A silent login as the home screen starts it: what its listener heard. */
    static List<Object> loginSilencioso(ClasseConfiguracaoLogica configuracao, String cpf) {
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
        Substituto.aguardar(() -> !ouvido.isEmpty());
        return ouvido;
    }

    static ClasseRastreamentoLogica sessao(String cpf) {
        return (ClasseRastreamentoLogica) loginSilencioso(configuracao(), cpf).get(0);
    }

    /** The session with a vehicle chosen, as the home screen hands it on. */
    static ClasseRastreamentoLogica comVeiculo(ClasseRastreamentoLogica sessao, String id) {
        for (JsonElement veiculo : dados("logica.json").getAsJsonArray("veiculos")) {
            if (veiculo.getAsJsonObject().get("id").getAsString().equals(id)) {
                sessao.setVeiculoLogicaSelecionado(new Gson().fromJson(veiculo, ClasseVeiculoLogica.class));
            }
        }
        return sessao;
    }

    /** Opens a screen with the extras of its caller; fechar() stops it, so it leaves the bus. */
    static <T extends Activity> T abrir(Class<T> tela, String extra, Serializable valor) {
        return abrir(tela, new Intent(contexto(), tela).putExtra(extra, valor));
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        ActivityController<T> controlador = Robolectric.buildActivity(tela, intent);
        abertas.add(controlador);
        return controlador.setup().get();
    }

    static void fechar() {
        for (ActivityController<?> controlador : abertas) {
            try {
                controlador.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        abertas.clear();
    }

    static Intent proximaTela(Activity tela) {
        Intent[] proxima = new Intent[1];
        Substituto.aguardar(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text, laid out as the screen would. */
    static View linha(ViewGroup lista, String texto) {
        Substituto.aguardar(() -> {
            lista.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
            lista.layout(0, 0, 480, lista.getMeasuredHeight());
            return procurar(lista, texto) != null;
        });
        return procurar(lista, texto);
    }

    private static View procurar(ViewGroup lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            ArrayList<View> achados = new ArrayList<>();
            lista.getChildAt(i).findViewsWithText(achados, texto, View.FIND_VIEWS_WITH_TEXT);
            if (!achados.isEmpty()) return lista.getChildAt(i);
        }
        return null;
    }

    /** The dialog on screen once its message shows; its positive button closes it. */
    static void confirmar(String mensagem) {
        ((androidx.appcompat.app.AlertDialog) dialogo(mensagem)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog dialogo(String mensagem) {
        Substituto.aguardar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
                    && mensagem.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }
}
