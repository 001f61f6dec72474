/*
 * Drives the benefits club's screens under Robolectric and checks what the API recorded, through
 * ServidorSubstituto.api(). Each test opens screens through abrir(), which records their
 * controllers so parar() can destroy them. It then waits with Substituto.aguardar for lists to
 * become visible or for answers to reach the Ouvinte registered on BusProviderModulos. item() lays
 * a list out at a fixed size so its rows exist, and the assertions read row texts, heart drawables
 * and the API's recorded favourites and requests. Order matters: Substituto starts before the
 * listener registers, and teardown unregisters it and destroys the screens before Substituto
 * stops.
 */
package br.com.norvolin.modulobeneficioshinovamais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import br.com.norvolin.Substituto;
import br.com.norvolin.genericos.util.BusProviderModulos;
import br.com.norvolin.modulobeneficioshinovamais.adapters.CategoriasSimplesAdapter;
import br.com.norvolin.modulobeneficioshinovamais.adapters.OrganizacoesAdapter;
import br.com.norvolin.modulobeneficioshinovamais.adapters.OrganizacoesDestaqueAdapter;
import br.com.norvolin.modulobeneficioshinovamais.controllers.FavoritosHinovaMaisActivity;
import br.com.norvolin.modulobeneficioshinovamais.controllers.PrincipalHinovaMaisActivity;
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoAutenticarUsuarioHinovaMais;
import br.com.norvolin.modulobeneficioshinovamais.eventos.EventoFavoritarOrganizacao;
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.ConfiguracaoHinovaMais;
import br.com.norvolin.modulobeneficioshinovamais.objetodominio.Organizacao;
import br.com.norvolin.modulobeneficioshinovamais.utils.ScrollAutomaticoManager;
import br.com.norvolin.servidor.ApiHinovaMais;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
public class HinovaMaisTest {

    /**
     * The CPF these tests open the club with and whose favourites they check; 11144477735 is the
     * one the club refuses.
     */
    private static final String CPF = "52998224725";

    /** The answers the screens' view models hear on the bus, to know a refusal has arrived. */
    public static class Ouvinte {
        /**
         * Filled in the order answers arrive; tests wait on its size or contents when the UI
         * itself does not change.
         */
        final List<Object> eventos = new ArrayList<>();

        /**
         * Otto delivers by parameter type, so each method gets only its own event class.
         */
        @Subscribe
        public void autenticacao(EventoAutenticarUsuarioHinovaMais evento) {
            eventos.add(evento);
        }

        @Subscribe
        public void favorito(EventoFavoritarOrganizacao evento) {
            eventos.add(evento);
        }
    }

    /**
     * One per test instance; it is registered in iniciar and unregistered in parar, so no listener
     * outlives its test.
     */
    private final Ouvinte ouvinte = new Ouvinte();
    /** The screens opened, destroyed after the test as the app would, so their view models leave the bus. */
    private static final List<ActivityController<?>> telas = new ArrayList<>();

    @Before
    public void iniciar() {
        Substituto.iniciar();
        BusProviderModulos.getInstance().register(ouvinte);
    }

    @After
    public void parar() {
        BusProviderModulos.getInstance().unregister(ouvinte);
        // Runs before Substituto.parar, and clear() keeps the static list from carrying
        // controllers into the next test.
        telas.forEach(ActivityController::destroy);
        telas.clear();
        Substituto.parar();
    }

    /** As Controlador builds it from the club's panel configuration (Url, Key, Value) and the user's CPF. */
    private static PrincipalHinovaMaisActivity abrirClube(String cpf) {
        // An empty cpf gives the incomplete configuration that
        // semCpfOuComCpfRecusadoNadaECarregado opens.
        Intent intent = new Intent().putExtra("configuracaoHinovaMais",
                new ConfiguracaoHinovaMais("http://localhost:18080/hinovamais/", "chave-hinova", "segredo-hinova", cpf));
        return abrir(PrincipalHinovaMaisActivity.class, intent);
    }

    private static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        ActivityController<T> controlador = Robolectric.buildActivity(tela, intent);
        // Added before setup(), so a screen whose setup throws is still destroyed in parar.
        telas.add(controlador);
        return controlador.setup().get();
    }

    private static View item(RecyclerView lista, int posicao) {
        // An exact 1080 by 1920 measure and layout make the RecyclerView create its visible rows;
        // without a layout pass it has no children.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        // An index among the laid-out children, which equals the adapter position only while the
        // list is at its top.
        return lista.getChildAt(posicao);
    }

    private static String texto(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static Intent intentFavoritos(PrincipalHinovaMaisActivity tela) {
        RecyclerView destaques = tela.findViewById(R.id.recyclerOrganizacoesDestaque);
        // The highlights list turns visible only after the club has loaded, so the favourites
        // intent then carries the session.
        Substituto.aguardar(() -> destaques.getVisibility() == View.VISIBLE);
        tela.findViewById(R.id.linearFavoritosHinovaMais).performClick();
        // The intent the click started, consumed so the next call sees the following one; null if
        // nothing started.
        return shadowOf(tela).getNextStartedActivity();
    }

    @Test
    public void oClubeMostraAsOrganizacoesECategoriasEAbreOsFavoritos() {
        PrincipalHinovaMaisActivity tela = abrirClube(CPF);
        RecyclerView proximas = tela.findViewById(R.id.recyclerOrganizacoesProximas);
        RecyclerView recentes = tela.findViewById(R.id.recyclerOrganizacoesRecentes);
        RecyclerView categorias = tela.findViewById(R.id.recyclerCategoriasSimples);
        Substituto.aguardar(() -> proximas.getVisibility() == View.VISIBLE && recentes.getVisibility() == View.VISIBLE
                && categorias.getVisibility() == View.VISIBLE);

        // Nearest to the screen's position first, with its distance; the lists end in a "see more" card.
        assertEquals(7, proximas.getAdapter().getItemCount());
        View primeira = item(proximas, 0);
        assertEquals("Drogaria Pampulha", texto(primeira, R.id.textoNomeOrganizacao));
        // 0 km on the first row shows the nearest organisation sits at the screen's own position.
        assertEquals("0 km", texto(primeira, R.id.textoDistanciaOrganizacaoFavorita));
        assertEquals("10% OFF", texto(primeira, R.id.textoDescontoOrganizacao));
        assertEquals("Academia Corpo em Forma", texto(item(recentes, 0), R.id.textoNomeOrganizacao));
        assertEquals(View.GONE, tela.findViewById(R.id.emptyStateOrganizacaoProximaAVoce).getVisibility());
        // Only the categories the app has an icon for, and the "see more" tile.
        assertEquals(5, categorias.getAdapter().getItemCount());
        // Position 0 of the category tiles; four named tiles plus the closing tile make the five
        // counted above.
        assertEquals("Gastronomia", texto(item(categorias, 0), R.id.textoNomeCategoriaSimples));

        Intent favoritos = intentFavoritos(tela);
        RecyclerView carrossel = tela.findViewById(R.id.recycler_organizacoes_destaque_principal);
        assertEquals(View.VISIBLE, carrossel.getVisibility());
        assertEquals(4, carrossel.getAdapter().getItemCount());
        assertEquals(FavoritosHinovaMaisActivity.class.getName(), favoritos.getComponent().getClassName());
        ConfiguracaoHinovaMais configuracao = (ConfiguracaoHinovaMais) favoritos.getSerializableExtra("configuracaoHinovaMais");
        // A token shows the club authenticated the CPF before handing the configuration to the
        // favourites screen.
        assertNotNull(configuracao.getAccess_token());
        assertEquals("maria@exemplo.com.br", configuracao.getUid());
    }

    @Test
    public void oCoracaoFavoritaEDesfavoritaAOrganizacao() {
        Intent intent = intentFavoritos(abrirClube(CPF));
        // Opened with the intent the club started, so it carries that screen's token.
        FavoritosHinovaMaisActivity tela = abrir(FavoritosHinovaMaisActivity.class, intent);
        RecyclerView lista = tela.findViewById(R.id.recyclerViewTodasOrganizacoes);
        ApiHinovaMais api = ServidorSubstituto.api(ApiHinovaMais.class);
        // Organisation 1 heads the list; before any tap the user's favourites are {3}, the set the
        // unfavourite step below returns to.
        assertEquals("Restaurante Sabor Mineiro", texto(item(lista, 0), R.id.textoNomeOrganizacaoFavorita));

        item(lista, 0).findViewById(R.id.imageViewCoracaoFavoritar).performClick();
        // The drawable's resource id is the only trace of the heart's state, read through
        // coracao().
        Substituto.aguardar(() -> coracao(lista) == R.drawable.icone_coracao_preenchido);
        // Tapping row 0 adds organisation 1: {3} becomes {1, 3}.
        assertEquals(Set.of(1, 3), api.favoritos(CPF));

        // Unfavouriting answers 204 with no body, which counts as done.
        item(lista, 0).findViewById(R.id.imageViewCoracaoFavoritar).performClick();
        Substituto.aguardar(() -> coracao(lista) == R.drawable.icone_coracao);
        // The second tap removes it again, leaving {3}.
        assertEquals(Set.of(3), api.favoritos(CPF));
    }

    private static int coracao(RecyclerView lista) {
        return coracao(lista, 0);
    }

    private static int coracao(RecyclerView lista, int posicao) {
        // Robolectric's drawable shadow records which resource the drawable was created from; that
        // id is compared with the filled and empty heart ids.
        return shadowOf(((ImageView) item(lista, posicao).findViewById(R.id.imageViewCoracaoFavoritar)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void umFavoritoRecusadoDeixaOCoracaoComoEstava() {
        Intent intent = intentFavoritos(abrirClube(CPF));
        // The session the screen carries is no longer known (the API restarted): the favourite is refused.
        Substituto.iniciar();
        FavoritosHinovaMaisActivity tela = abrir(FavoritosHinovaMaisActivity.class, intent);
        RecyclerView lista = tela.findViewById(R.id.recyclerViewTodasOrganizacoes);
        item(lista, 0).findViewById(R.id.imageViewCoracaoFavoritar).performClick();
        // The heart does not change on refusal, so the wait is for the refused answer on the bus
        // instead.
        Substituto.aguardar(() -> ouvinte.eventos.stream().anyMatch(e -> e instanceof EventoFavoritarOrganizacao));
        // Still the empty heart, and the API's set stays {3}.
        assertEquals(R.drawable.icone_coracao, coracao(lista));
        assertEquals(Set.of(3), ServidorSubstituto.api(ApiHinovaMais.class).favoritos(CPF));
    }

    @Test
    public void semCpfOuComCpfRecusadoNadaECarregado() {
        // An incomplete configuration asks nothing.
        PrincipalHinovaMaisActivity semCpf = abrirClube("");
        // No answer is expected here, so the wait has an always-true condition; the request count
        // below then shows the screen sent nothing.
        Substituto.aguardar(() -> true);
        assertTrue(ServidorSubstituto.api(ApiHinovaMais.class).requisicoes().isEmpty());
        // The recent list shows its empty state, as an unloaded screen does.
        assertEquals(View.VISIBLE, semCpf.findViewById(R.id.emptyStateOrganizacaoRecentes).getVisibility());

        // A CPF the club does not know is refused, and no list is asked.
        PrincipalHinovaMaisActivity tela = abrirClube("11144477735");
        // The first and only answer is the refused authentication.
        Substituto.aguardar(() -> !ouvinte.eventos.isEmpty());
        assertTrue(((EventoAutenticarUsuarioHinovaMais) ouvinte.eventos.get(0)).getMensagemErro().contains("Usuário não encontrado"));
        // One request in all: the authentication, with none of the list requests after it.
        assertEquals(1, ServidorSubstituto.api(ApiHinovaMais.class).requisicoes().size());
        // The nearby list shows its empty state and the list itself stays hidden.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.emptyStateOrganizacaoProximaAVoce).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.recyclerOrganizacoesProximas).getVisibility());
    }

    @Test
    public void doisCoracoesTocadosAntesDaRespostaFicamCadaUmComOSeu() {
        Intent intent = intentFavoritos(abrirClube(CPF));
        FavoritosHinovaMaisActivity tela = abrir(FavoritosHinovaMaisActivity.class, intent);
        RecyclerView lista = tela.findViewById(R.id.recyclerViewTodasOrganizacoes);
        // The second heart is tapped before the first answer comes back.
        item(lista, 0).findViewById(R.id.imageViewCoracaoFavoritar).performClick();
        // Tapped at once, before either answer returns, so each row's answer must reach its own
        // heart.
        item(lista, 1).findViewById(R.id.imageViewCoracaoFavoritar).performClick();
        // Three answers: the club's authentication and one per heart.
        Substituto.aguardar(() -> ouvinte.eventos.size() == 3);
        // From {3}, rows 0 and 1 add organisations 1 and 2.
        assertEquals(Set.of(1, 2, 3), ServidorSubstituto.api(ApiHinovaMais.class).favoritos(CPF));
        assertEquals(R.drawable.icone_coracao_preenchido, coracao(lista, 0));
        assertEquals(R.drawable.icone_coracao_preenchido, coracao(lista, 1));
    }

    @Test
    public void asOrganizacoesProximasSaoAsDaPosicaoDoUsuario() {
        // The device knows the user is at Auto Center Savassi, far from the club's default point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission and this GPS reading are set before abrirClube, so they exist when the
        // screen starts.
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(-19.938);
        posicao.setLongitude(-43.933);
        // The current time makes it newer than any other known reading.
        posicao.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, posicao);
        RecyclerView proximas = abrirClube(CPF).findViewById(R.id.recyclerOrganizacoesProximas);
        Substituto.aguardar(() -> proximas.getVisibility() == View.VISIBLE);
        // The first nearby row is the organisation at that point, at 0 km.
        assertEquals("Auto Center Savassi", texto(item(proximas, 0), R.id.textoNomeOrganizacao));
        assertEquals("0 km", texto(item(proximas, 0), R.id.textoDistanciaOrganizacaoFavorita));
    }

    @Test
    public void oCarrosselRolaNaThreadDaTela() {
        // The thread each timer tick scrolls the list on.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // A bare list with an overridden layout manager, so each scroll only records its thread.
        RecyclerView carrossel = new RecyclerView(RuntimeEnvironment.getApplication());
        carrossel.setLayoutManager(new LinearLayoutManager(carrossel.getContext()) {
            @Override
            public void smoothScrollToPosition(RecyclerView lista, RecyclerView.State estado, int posicao) {
                // Each tick's scroll request lands here and is recorded instead of scrolling.
                threads.add(Thread.currentThread());
            }
        });
        // Attaching the list to a running activity gives it a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(carrossel);
        ScrollAutomaticoManager scroll = new ScrollAutomaticoManager(carrossel, 0, 60_000);
        scroll.startAutoScroll();
        Substituto.aguardar(() -> !threads.isEmpty());
        // Stopped before asserting, so its timer does not keep ticking after the test.
        scroll.pararAutoScroll();
        // The first tick ran on the main thread, not on the timer's own thread.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void fecharOClubeParaOTimerDoCarrossel() throws InterruptedException {
        // The carousel's timer thread ends when the screen is closed.
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        RecyclerView carrossel = abrirClube(CPF).findViewById(R.id.recycler_organizacoes_destaque_principal);
        Substituto.aguardar(() -> carrossel.getVisibility() == View.VISIBLE);
        // java.util.Timer names its threads Timer-N; leaving out the earlier threads leaves the
        // carousel's.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !antes.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        // Removed from telas so parar does not destroy it a second time; pause and stop run first,
        // as when the user leaves.
        telas.remove(0).pause().stop().destroy();
        // Waits up to five seconds for the thread to end.
        timer.join(5_000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void umaSegundaAtualizacaoSubstituiOsItensDasListas() {
        PrincipalHinovaMaisActivity tela = abrirClube(CPF);
        RecyclerView[] listas = {tela.findViewById(R.id.recyclerOrganizacoesProximas),
                tela.findViewById(R.id.recycler_organizacoes_destaque_principal), tela.findViewById(R.id.recyclerCategoriasSimples)};
        Substituto.aguardar(() -> Arrays.stream(listas).allMatch(lista -> lista.getVisibility() == View.VISIBLE));
        // Lays each list out, so rows for the first answer exist before the update.
        Arrays.stream(listas).forEach(lista -> item(lista, 0));

        // A later answer, shorter than the first, replaces the items already shown.
        Organizacao[] novas = {new Organizacao(9, "Ótica Central", null, null, null, "Óticas", null, null, null, null,
                null, null, null, null, null, null)};
        ((OrganizacoesAdapter) listas[0].getAdapter()).atualizarOrganizacoes(novas);
        ((OrganizacoesDestaqueAdapter) listas[1].getAdapter()).atualizarOrganizacoes(novas);
        ((CategoriasSimplesAdapter) listas[2].getAdapter()).atualizarCategorias(List.of("Farmácias"));
        assertEquals("Ótica Central", texto(item(listas[0], 0), R.id.textoNomeOrganizacao));
        assertEquals("Ótica Central", texto(item(listas[1], 0), R.id.textoNomeOrganizacaoDestaque));
        assertEquals("Farmácias", texto(item(listas[2], 0), R.id.textoNomeCategoriaSimples));
        // One child each proves the rows of the longer first answer were removed rather than left
        // after the new one.
        Arrays.stream(listas).forEach(lista -> assertEquals(1, lista.getChildCount()));
    }

    @Test
    public void umCartaoReaproveitadoSemDescontoEscondeOSeloDoAnterior() {
        PrincipalHinovaMaisActivity tela = abrirClube(CPF);
        RecyclerView recentes = tela.findViewById(R.id.recyclerOrganizacoesRecentes);
        RecyclerView carrossel = tela.findViewById(R.id.recycler_organizacoes_destaque_principal);
        // Waits until both lists are visible, so their adapters hold the loaded items.
        Substituto.aguardar(() -> recentes.getVisibility() == View.VISIBLE && carrossel.getVisibility() == View.VISIBLE);

        // Recent: Drogaria Pampulha (10% OFF) second, Academia Corpo em Forma (no discount) first.
        assertEquals(View.GONE, reaproveitado(recentes, 1, 0).findViewById(R.id.cardBackgroundDescontoOrganizacao).getVisibility());
        // ... nor on the closing "see more" card.
        assertEquals(View.GONE, reaproveitado(recentes, 1, 6).findViewById(R.id.cardBackgroundDescontoOrganizacao).getVisibility());
        // Highlights: Drogaria Pampulha second, Academia Corpo em Forma third.
        assertEquals(View.GONE, reaproveitado(carrossel, 1, 2).findViewById(R.id.cardViewPorcentagemDescontoOrganizacaoDestaque).getVisibility());
    }

    /** One card bound to the item at {@code antes}, then recycled for the one at {@code depois}. */
    @SuppressWarnings("unchecked")
    private static View reaproveitado(RecyclerView lista, int antes, int depois) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) lista.getAdapter();
        // View type 0 for every position, so the closing card's position is bound into a regular
        // card's holder too.
        RecyclerView.ViewHolder cartao = adapter.createViewHolder(lista, 0);
        // Binding twice into one holder is what recycling does; the second bind must hide what the
        // first showed.
        adapter.bindViewHolder(cartao, antes);
        adapter.bindViewHolder(cartao, depois);
        return cartao.itemView;
    }
}
