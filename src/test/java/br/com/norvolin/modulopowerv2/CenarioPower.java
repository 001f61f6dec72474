/*
 * Builds the app state and the screen walks that the Power tracking tests share. semear writes the
 * association and user data through Globals and returns the ConfiguracaoPower extra. abrir starts
 * every screen these helpers open and records its controller, so encerrar can close each one and
 * then stop Substituto. The navigation helpers click a button, advance the main looper and take
 * the next started intent, then open it themselves with abrir, since Robolectric does not start it
 * for them. Results are handed back by hand the same way. telas is static, so each test must call
 * encerrar in its teardown.
 */
package br.com.norvolin.modulopowerv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.objetodominio.ClasseConfiguracaoModuloPadraoPainel;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulopowerv2.controller.FiltroCalendarioPowerActivity;
import br.com.norvolin.modulopowerv2.controller.HistoricoPowerActivity;
import br.com.norvolin.modulopowerv2.controller.PrincipalPowerActivity;
import br.com.norvolin.modulopowerv2.objetodominio.ConfiguracaoPower;

/** Seeds the app as the panel and the login leave it, and walks the module's screens as a user. */
final class CenarioPower {

    /**
     * The Url stored for MODULO_RASTREAMENTO by the tests that pass it to semear.
     */
    static final String URL = "http://localhost:18080/power/";

    /** Screens opened by the test; each is closed at its end, leaving the bus as it found it. */
    private static final List<ActivityController<?>> telas = new ArrayList<>();

    private CenarioPower() {
    }

    static <T extends Activity> ActivityController<T> abrir(Class<T> tela, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen is live when
        // returned.
        ActivityController<T> controle = Robolectric.buildActivity(tela, intent).setup();
        // Recorded before the test uses it, so encerrar tears it down even when an assertion fails
        // midway.
        telas.add(controle);
        return controle;
    }

    static void encerrar() {
        for (ActivityController<?> controle : telas) {
            // The state is read once before any call, so a resumed screen gets pause, stop and
            // destroy, a stopped one (CREATED) only destroy, and a destroyed one nothing.
            Lifecycle.State estado = ((LifecycleOwner) controle.get()).getLifecycle().getCurrentState();
            if (estado.isAtLeast(Lifecycle.State.RESUMED)) controle.pause();
            if (estado.isAtLeast(Lifecycle.State.STARTED)) controle.stop();
            if (estado.isAtLeast(Lifecycle.State.CREATED)) controle.destroy();
        }
        // Cleared so the next test starts with no screens; Substituto is stopped only after every
        // screen is closed.
        telas.clear();
        Substituto.parar();
    }

    /**
     * The association with Power tracking at url (Value = user, Key = password) and an associate with
     * these plates; returns the extra as Controlador.moduloRastreamento builds it.
     */
    static ConfiguracaoPower semear(String url, String senha, String... placas) {
        // Single quotes keep the JSON readable in Java and are swapped for double quotes before
        // storing; Url, Value, Key and Value2 are the fields read back below.
        String associacao = String.format("{'ModulosPadroes':{'MODULO_RASTREAMENTO':{'DescricaoModulo':'MODULO_RASTREAMENTO_POWER',"
                + "'DescricaoApp':'Rastreamento Power','Url':'%s','Value':'norvolin.app','Key':'%s','Value2':'','Ativo':true}}}", url, senha);
        List<String> veiculos = new ArrayList<>();
        for (String placa : placas) {
            // Each plate gets a model named after it: ABC1D23 becomes "Modelo ABC1D23". With no
            // plates the list is empty.
            veiculos.add(String.format("{'Placa':'%s','Modelo':'Modelo %s'}", placa, placa));
        }
        // Makes ConnectivityManager report an active, connected Wi-Fi network to the code under
        // test.
        shadowOf(contexto().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Globals globals = new Globals(contexto());
        // The swap replaces every single quote, including any inside url or senha, so those values
        // must not contain one.
        globals.gravarDadosAssociacao(associacao.replace('\'', '"'));
        // Gson reads single-quoted JSON leniently, so this string needs no swap.
        globals.gravarDadosUsuario(new Gson().fromJson("{'ListaVeiculos':[" + String.join(",", veiculos) + "]}", ClasseAssociado.class));

        // Read back from Globals, so the extra holds the stored values: Value as user, Key as
        // password, Value2 as device token.
        ClasseConfiguracaoModuloPadraoPainel painel = globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_RASTREAMENTO();
        ConfiguracaoPower configuracaoPower = new ConfiguracaoPower();
        configuracaoPower.setUrlPower(painel.Url);
        configuracaoPower.setUsuario(painel.Value);
        configuracaoPower.setSenha(painel.Key);
        configuracaoPower.setTokenDevice(painel.Value2);
        return configuracaoPower;
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<PrincipalPowerActivity> abrirPrincipal(ConfiguracaoPower configuracaoPower) {
        // The extra goes under "configuracaoPower", the key this screen is opened with throughout
        // the tests.
        Intent intent = new Intent(contexto(), PrincipalPowerActivity.class).putExtra("configuracaoPower", configuracaoPower);
        return abrir(PrincipalPowerActivity.class, intent);
    }

    /** From the vehicle list, once logged in: history button, the vehicle at posicao, then a history button. */
    static <T extends Activity> T abrirHistorico(ConfiguracaoPower configuracaoPower, int posicao, int idBotao, Class<T> tela) {
        ActivityController<PrincipalPowerActivity> principal = abrirPrincipal(configuracaoPower);
        // The login is taken as finished once the progress view is gone; only then is the history
        // button clicked.
        Substituto.aguardar(() -> principal.get().findViewById(R.id.progressViewPadrao).getVisibility() == View.GONE);
        principal.get().findViewById(R.id.botaoCustom).performClick();
        Intent intent = proxima(principal.get());
        // The main screen is paused and stopped, as when another activity covers it, but stays in
        // telas for encerrar to destroy.
        principal.pause().stop();
        HistoricoPowerActivity historico = abrir(HistoricoPowerActivity.class, intent).get();
        ((AppCompatSpinner) historico.findViewById(R.id.spinnerVeiculoHistoricoPower)).setSelection(posicao);
        historico.findViewById(idBotao).performClick();
        // The history button's intent is opened as the caller's class, which must match the screen
        // that button starts.
        return abrir(tela, proxima(historico)).get();
    }

    /** Opens the period filter from a history screen's menu, fills it and hands its result back. */
    static void filtrar(Activity tela, String dataInicial, String horaInicial, String dataFinal, String horaFinal) {
        ((Toolbar) tela.findViewById(R.id.toolbar_modal)).getMenu().performIdentifierAction(R.id.item_menu_calendario, 0);
        // The calendar menu item starts the filter; proxima returns the intent it started.
        Intent intent = proxima(tela);
        FiltroCalendarioPowerActivity filtro = preencherFiltro(intent, dataInicial, horaInicial, dataFinal, horaFinal);
        ShadowActivity sombra = shadowOf(filtro);
        // The filter's result code and data go back to the history screen by hand, with the intent
        // that opened the filter as the request.
        shadowOf(tela).receiveResult(intent, sombra.getResultCode(), sombra.getResultIntent());
    }

    static FiltroCalendarioPowerActivity preencherFiltro(Intent intent, String dataInicial, String horaInicial, String dataFinal, String horaFinal) {
        // Opened through abrir, so encerrar closes it too; each call opens a new filter screen.
        FiltroCalendarioPowerActivity filtro = abrir(FiltroCalendarioPowerActivity.class, intent).get();
        ((AppCompatEditText) filtro.findViewById(R.id.textoDataInicialPower)).setText(dataInicial);
        ((AppCompatEditText) filtro.findViewById(R.id.textoHoraInicialPower)).setText(horaInicial);
        ((AppCompatEditText) filtro.findViewById(R.id.textoDataFinalPower)).setText(dataFinal);
        ((AppCompatEditText) filtro.findViewById(R.id.textoHoraFinalPower)).setText(horaFinal);
        // On valid input the click sets RESULT_OK with a DadosFiltro extra; otherwise a toast is
        // shown and the screen stays open.
        filtro.findViewById(R.id.botaoFiltrarPower).performClick();
        return filtro;
    }

    static Intent proxima(Activity tela) {
        // Advances the main looper by 600 ms so that tasks posted with a delay up to that run
        // before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Each call takes the intent off the queue, and returns null when nothing was started.
        return shadowOf(tela).getNextStartedActivity();
    }

    static GoogleMap mapa(FragmentActivity tela, int idMapa) {
        // A one-slot array lets the callback store the map, since a local captured by a lambda
        // must be effectively final.
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(idMapa)).getMapAsync(m -> mapa[0] = m);
        Substituto.aguardar(() -> mapa[0] != null);
        return mapa[0];
    }

    static int itens(RecyclerView lista) {
        // Gives 0 while no adapter is set, so waits on a count can begin before the list is
        // filled.
        return lista.getAdapter() == null ? 0 : lista.getAdapter().getItemCount();
    }

    /** The row at posicao, laid out as on a phone screen. */
    static View item(RecyclerView lista, int posicao) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so a posicao below
        // the visible area throws here.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }
}
