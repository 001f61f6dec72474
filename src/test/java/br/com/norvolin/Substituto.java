package br.com.norvolin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import br.com.norvolin.servidor.ServidorSubstituto;

/** Starts the stand-in server for a test and waits, idling the main looper, for the app's answers. */
public final class Substituto {

    private Substituto() {
    }

    public static void iniciar() {
        // On a device Picasso's own provider gives Picasso.get() its context; Robolectric starts no provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "br.com.norvolin.com.squareup.picasso");
        // Checked exceptions from starting the server are rethrown unchecked, so @Before methods
        // need no throws clause.
        try {
            ServidorSubstituto.iniciar();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void parar() {
        ServidorSubstituto.parar();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void aguardar(BooleanSupplier condicao) {
        // The deadline uses wall-clock time. The condition is checked after each idle and before
        // the deadline, so even the last pass gets one check after the looper has run.
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("A condição esperada não ocorreu em 10 s.");
            try {
                // The short pause lets background work, such as network replies, progress between
                // idles without spinning the CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
