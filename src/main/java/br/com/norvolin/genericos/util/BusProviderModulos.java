package br.com.norvolin.genericos.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The Otto bus of the modules that subscribe with @Subscribe. */
public class BusProviderModulos {

    /**
     * With ANY, Otto delivers on the posting thread, whichever it is.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return BUS;
    }
}
