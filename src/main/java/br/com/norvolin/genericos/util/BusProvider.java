package br.com.norvolin.genericos.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: a repository posts its answer, and the @Retorno methods of the registered
 * screens whose parameter takes it receive it on the main thread. Screens register when they show
 * and call desRegistrar() when they stop, which runs after the next screen has registered; so a
 * screen stays in the list while it lives, only a screen that is started receives events, and
 * desRegistrar() drops the ones that are no longer started.
 */
public class BusProvider {

    private static final List<Object> inscritos = new ArrayList<>();
    private static final Handler principal = new Handler(Looper.getMainLooper());

    public static synchronized void registrar(Object inscrito) {
        if (!inscritos.contains(inscrito)) {
            inscritos.add(inscrito);
        }
    }

    public static synchronized void desRegistrar() {
        List<Object> parados = new ArrayList<>();
        for (Object inscrito : inscritos) {
            if (!isAtivo(inscrito)) parados.add(inscrito);
        }
        inscritos.removeAll(parados);
    }

    /** Takes a subscriber without a lifecycle off the list, which desRegistrar() keeps. */
    public static synchronized void desRegistrar(Object inscrito) {
        inscritos.remove(inscrito);
    }

    public static void post(Object evento) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            principal.post(() -> post(evento));
            return;
        }
        List<Object> copia;
        synchronized (BusProvider.class) {
            copia = new ArrayList<>(inscritos);
        }
        for (Object inscrito : copia) {
            if (!isAtivo(inscrito)) continue;
            for (Method metodo : inscrito.getClass().getMethods()) {
                if (metodo.isAnnotationPresent(Retorno.class) && metodo.getParameterTypes().length == 1
                        && metodo.getParameterTypes()[0].isInstance(evento)) {
                    try {
                        metodo.invoke(inscrito, evento);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // A screen is started between onStart and onStop; anything without a lifecycle always is.
    private static boolean isAtivo(Object inscrito) {
        return !(inscrito instanceof LifecycleOwner)
                || ((LifecycleOwner) inscrito).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
