/*
 * These Robolectric tests cover the vehicle-tracking module: login, the vehicle list, the map
 * location of a vehicle and password recovery. setup stores the association through
 * RastreamentoTeste and builds the login screen from a configuration holding that module's Url.
 * entrar and escolher then chain login, list and vehicle choice into the intent of the next
 * screen. The Geocodificador shadow is configured with this class. Tests set its semEndereco flag
 * and read its linha, and the teardown resets it after Substituto stops.
 */
package br.com.norvolin.modulomundo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.norvolin.RastreamentoTeste;
import br.com.norvolin.Substituto;
import br.com.norvolin.modulomundo7.controller.LocalizacaoMundo7Activity;
import br.com.norvolin.modulomundo7.controller.LoginMundo7Activity;
import br.com.norvolin.modulomundo7.controller.PrincipalMundo7Activity;
import br.com.norvolin.modulomundo7.controller.RecuperarSenhaMundo7Activity;
import br.com.norvolin.modulomundo7.dto.ConfiguracaoMundo7DTO;
import br.com.norvolin.modulomundo7.objetodominio.ClasseVeiculoMundo7;
import br.com.norvolin.servidor.ApiAssociacao;
import br.com.norvolin.servidor.ServidorSubstituto;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RastreamentoTeste.Geocodificador.class)
public class Mundo7Test {

    /**
     * A fresh login screen from each test's setup; entrar and escolher act on it.
     */
    private LoginMundo7Activity login;

    /** The login screen as Controlador opens it from the panel's settings. */
    @Before
    public void iniciar() {
        Substituto.iniciar();
        ConfiguracaoMundo7DTO configuracoes = new ConfiguracaoMundo7DTO();
        // The stored association holds the tracking module, and only its Url is carried into the
        // configuration.
        configuracoes.setUrl(RastreamentoTeste.gravarAssociacao("MODULO_RASTREAMENTO_MUNDO7", "http://localhost:18080/mundo7/", "", "").Url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginMundo7Activity.class).putExtra("configuracoes", configuracoes);
        // Carries the configuration under "configuracoes", and entrarSemLembrar reuses this intent
        // for a second login screen.
        login = Robolectric.buildActivity(LoginMundo7Activity.class, intent).setup().get();
    }

    @After
    public void parar() {
        Substituto.parar();
        RastreamentoTeste.Geocodificador.reiniciar();
    }

    private Intent entrar(String email, String senha) {
        ((EditText) login.findViewById(R.id.textoLoginMundo7)).setText(email);
        ((EditText) login.findViewById(R.id.textoSenhaMundo7)).setText(senha);
        // Cleared first, so a toast from an earlier attempt cannot end the wait or be read as this
        // attempt's answer.
        ShadowToast.reset();
        login.findViewById(R.id.botaoAcessarMundo7).performClick();
        // The wait ends at the first of two outcomes: a started screen or a toast. Peeking leaves
        // the intent in place for the line below.
        Substituto.aguardar(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // null when the login started no screen, which the refusal test asserts.
        return shadowOf(login).getNextStartedActivity();
    }

    private Intent escolher(int posicao) {
        PrincipalMundo7Activity principal = Robolectric.buildActivity(PrincipalMundo7Activity.class, entrar("maria@exemplo.com.br", "rastreio7")).setup().get();
        RecyclerView lista = principal.findViewById(R.id.recyclelistaveiculos);
        // measure(0, 0) passes unspecified specs, and the 1000×1000 layout then creates view
        // holders for the leading positions.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        return shadowOf(principal).getNextStartedActivity();
    }

    @Test
    public void loginAbreAListaComOsVeiculosDoUsuario() {
        Intent principal = entrar("maria@exemplo.com.br", "rastreio7");
        assertEquals(PrincipalMundo7Activity.class.getName(), principal.getComponent().getClassName());
        // The configuration passed to the list now holds the user's vehicles and password.
        ConfiguracaoMundo7DTO configuracoes = (ConfiguracaoMundo7DTO) principal.getSerializableExtra("configuracoes");
        List<String> placas = new ArrayList<>();
        for (ClasseVeiculoMundo7 veiculo : configuracoes.getListaVeiculos()) placas.add(veiculo.getIdentificador());
        assertEquals(List.of("ABC1D23", "HMG4E56"), placas);
        assertEquals("rastreio7", configuracoes.getSenha());
    }

    @Test
    public void entrarSemLembrarApagaOAcessoLembradoAntes() {
        SwitchCompat lembrar = login.findViewById(R.id.switchLembrarSenha);
        lembrar.setChecked(true);
        entrar("maria@exemplo.com.br", "rastreio7");
        // Turning the switch off before the second login is what clears the access the first login
        // remembered.
        lembrar.setChecked(false);
        entrar("maria@exemplo.com.br", "rastreio7");

        // The next opening neither fills the access in nor logs in by itself.
        LoginMundo7Activity outro = Robolectric.buildActivity(LoginMundo7Activity.class, login.getIntent()).setup().get();
        assertFalse(((SwitchCompat) outro.findViewById(R.id.switchLembrarSenha)).isChecked());
        assertEquals("", ((EditText) outro.findViewById(R.id.textoLoginMundo7)).getText().toString());
    }

    @Test
    public void loginRecusadoECampoVazioAvisamOUsuario() {
        // A wrong password and an empty e-mail each end in a toast and start no screen.
        assertNull(entrar("maria@exemplo.com.br", "errada"));
        assertEquals("Usuário ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertNull(entrar("", "rastreio7"));
        assertEquals("Favor informar o E-mail!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listaMostraOModeloDoSgaEAbreALocalizacaoDaPlaca() {
        PrincipalMundo7Activity principal = Robolectric.buildActivity(PrincipalMundo7Activity.class, entrar("maria@exemplo.com.br", "rastreio7")).setup().get();
        RecyclerView lista = principal.findViewById(R.id.recyclelistaveiculos);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        // The second row's text2 shows the vehicle's model.
        TextView modelo = lista.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text2);
        assertEquals("CG 160 FAN", modelo.getText().toString());

        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent localizacao = shadowOf(principal).getNextStartedActivity();
        assertEquals(LocalizacaoMundo7Activity.class.getName(), localizacao.getComponent().getClassName());
        // The tapped row's plate goes to the location screen as placaSelecionada.
        assertEquals("HMG4E56", localizacao.getStringExtra("placaSelecionada"));
    }

    @Test
    public void localizacaoMarcaOVeiculoERegistraOConsumo() {
        LocalizacaoMundo7Activity tela = Robolectric.buildActivity(LocalizacaoMundo7Activity.class, escolher(0)).setup().get();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoM7)).getMapAsync(m -> mapa[0] = m);
        Substituto.aguardar(() -> mapa[0] != null && !mapa[0].getMarcadores().isEmpty());

        Marker marcador = mapa[0].getMarcadores().get(0);
        // Only the latitude is compared, within 1e-6.
        assertEquals(-19.9245, marcador.getPosition().latitude, 1e-6);
        assertEquals("Velocidade: 42", marcador.getTitle());
        assertEquals("Data: 2024-05-10 14:32:10", marcador.getSnippet());
        assertTrue(((TextView) tela.findViewById(R.id.textoEndereco)).getText().toString().startsWith("Avenida Afonso Pena , 1500"));
        ApiAssociacao associacao = ServidorSubstituto.api(ApiAssociacao.class);
        // Opening the location records one usage entry whose JsonParametros names the vehicle's
        // identifier.
        Substituto.aguardar(() -> !associacao.consumos().isEmpty());
        assertTrue(associacao.consumos().get(0).get("JsonParametros").getAsString().contains("\"identificador\":\"ABC1D23\""));

        tela.findViewById(R.id.botaoAtualizarPosicao).performClick();
        // Each refresh records one more usage entry, making two.
        Substituto.aguardar(() -> associacao.consumos().size() == 2);
    }

    @Test
    public void enderecoBuscadoForaDaTelaEPosicaoSemEnderecoAindaMarcaOVeiculo() {
        ActivityController<LocalizacaoMundo7Activity> controle = Robolectric.buildActivity(LocalizacaoMundo7Activity.class, escolher(0)).setup();
        LocalizacaoMundo7Activity tela = controle.get();
        TextView endereco = tela.findViewById(R.id.textoEndereco);
        Substituto.aguardar(() -> endereco.length() > 0);
        // The geocoder shadow records the thread it ran on, and that thread is not the main
        // looper's.
        assertNotSame(Looper.getMainLooper().getThread(), RastreamentoTeste.Geocodificador.linha);

        // Refreshed where the geocoder gives no address: the vehicle is marked and the old address goes.
        RastreamentoTeste.Geocodificador.semEndereco = true;
        tela.findViewById(R.id.botaoAtualizarPosicao).performClick();
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.mapaRastreamentoM7)).getMapAsync(m -> mapa[0] = m);
        // The address text empties while the marker stays, so exactly one marker remains.
        Substituto.aguardar(() -> endereco.length() == 0);
        assertEquals(1, mapa[0].getMarcadores().size());
        // Stopped, so it takes no answer meant for the next test's screen.
        controle.pause().stop();
    }

    @Test
    public void esqueciASenhaAbreAPaginaDeRecuperacao() {
        // The forgot-password link starts the recovery screen, and that screen loads the recovery
        // page in its WebView.
        login.findViewById(R.id.textoLembrarSenha).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        RecuperarSenhaMundo7Activity tela = Robolectric.buildActivity(RecuperarSenhaMundo7Activity.class, intent).setup().get();
        WebView pagina = tela.findViewById(R.id.recuperarSenhaWeb);
        assertEquals("https://rastreador.example/webix/recuperar_senha.php", shadowOf(pagina).getLastLoadedUrl());
    }
}
