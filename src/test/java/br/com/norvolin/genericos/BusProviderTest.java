/*
 * Tests that BusProvider delivers a posted event only to a screen that has registered and not
 * unregistered since. Tela registers in onResume and calls BusProvider.desRegistrar() with no
 * argument in onStop. Each test therefore drives the Robolectric lifecycle in the order Android
 * uses, then checks which screen's @Retorno method received the event.
 */
package br.com.norvolin.genericos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Retorno;

@RunWith(RobolectricTestRunner.class)
public class BusProviderTest {

    /**
     * Payload for the posts; texto is the value each test compares.
     */
    public static class Evento {
        final String texto;

        Evento(String texto) {
            this.texto = texto;
        }
    }

    /** A screen as the app writes them: registers when it shows, unregisters when it stops. */
    public static class Tela extends AppCompatActivity {
        Evento recebido;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate because an AppCompatActivity
            // without an AppCompat theme fails to create.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onResume() {
            super.onResume();
            BusProvider.registrar(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            // desRegistrar names no screen, so the first test checks that the older screen
            // stopping here does not cut off the newer one, which registered before this stop.
            BusProvider.desRegistrar();
        }

        @Retorno
        public void retorno(Evento evento) {
            recebido = evento;
        }
    }

    @Test
    public void aRespostaChegaATelaNovaMesmoQuandoAAnteriorParaDepoisDelaSeRegistrar() {
        ActivityController<Tela> primeira = Robolectric.buildActivity(Tela.class).setup();
        ActivityController<Tela> segunda = Robolectric.buildActivity(Tela.class).setup();
        // Android stops the screen left behind only after the new one has resumed.
        primeira.pause().stop();

        BusProvider.post(new Evento("resposta"));

        assertNull(primeira.get().recebido);
        assertEquals("resposta", segunda.get().recebido.texto);
    }

    @Test
    public void umaTelaParadaNaoRecebeEVoltaAReceberAoRetomar() {
        ActivityController<Tela> tela = Robolectric.buildActivity(Tela.class).setup();
        tela.pause().stop();
        BusProvider.post(new Evento("enquanto parada"));
        assertNull(tela.get().recebido);

        // restart, start and resume run onResume again and so registrar, after which the next post
        // reaches this screen.
        tela.restart().start().resume();
        BusProvider.post(new Evento("de volta"));
        assertEquals("de volta", tela.get().recebido.texto);
    }
}
