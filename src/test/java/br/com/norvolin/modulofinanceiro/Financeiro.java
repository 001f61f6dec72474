/*
 * Shared helpers for the finance tests. logar copies the first associate of the scenario data into
 * Globals the way a login stores it. abrir builds the finance screen from a Controlador method's
 * Intent, or any activity from an Intent. lista lays a RecyclerView out so its rows exist, and
 * texto reads a TextView from a row. logar must run before abrir, since the screens read Globals
 * on creation.
 */
package br.com.norvolin.modulofinanceiro;

import static br.com.norvolin.CenarioInicio.contexto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.util.function.Function;

import br.com.norvolin.controlador.Controlador;
import br.com.norvolin.genericos.objetodominio.ClasseAssociado;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulofinanceiro.controller.PrincipalFinanceiroActivity;

/** The tests' state: the stand-in's association and associate, logged in as the app keeps them. */
final class Financeiro {

    private Financeiro() {
    }

    /**
     * Returns the i-th vehicle of the first associate in Associados; tests edit it before logar so
     * the edit is stored.
     */
    static JsonObject veiculo(JsonObject dados, int i) {
        return dados.getAsJsonArray("Associados").get(0).getAsJsonObject().getAsJsonArray("ListaVeiculos").get(i).getAsJsonObject();
    }

    static void logar(JsonObject dados, String senha) {
        Globals globals = new Globals(contexto());
        globals.gravarDadosAssociacao(dados.get("Associacao").toString());
        JsonObject conta = dados.getAsJsonArray("Associados").get(0).getAsJsonObject();
        // deepCopy keeps the vehicle list added next out of the caller's dados. ListaVeiculos sits
        // beside Associado in the account and is moved inside it to match ClasseAssociado.
        JsonObject associado = conta.getAsJsonObject("Associado").deepCopy();
        associado.add("ListaVeiculos", conta.get("ListaVeiculos"));
        globals.gravarDadosUsuario(new Gson().fromJson(associado, ClasseAssociado.class));
        globals.gravarLogin(conta.get("Login").getAsString());
        // The password is stored as given, so a wrong one only shows up when a screen sends it to
        // the server.
        globals.gravarSenha(senha);
        // The login's association code is stored on its own, apart from the association data
        // written above.
        globals.gravarCodigoAssociacaoLoginUsuario(conta.get("CodigoAssociacao").getAsInt());
    }

    /** The finance screen as the given Controlador method opens it. */
    static PrincipalFinanceiroActivity abrir(Function<Controlador, Intent> modulo) {
        // A fresh Controlador on the test context builds the Intent, so tests open screens through
        // the same entry points as the app.
        return abrir(PrincipalFinanceiroActivity.class, modulo.apply(new Controlador(contexto())));
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** The list laid out, so that its rows exist as views. */
    static RecyclerView lista(Activity tela, int id) {
        RecyclerView lista = tela.findViewById(id);
        // 8000 pixels tall so every row of these short lists gets laid out and is reachable by
        // getChildAt; rows beyond that height would not exist as views.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 8000);
        return lista;
    }

    static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }
}
