package br.com.norvolin.modulowebassist.utils;

import android.content.Context;

/** Made by the WebAssist home screen; nothing in the module reads it yet. */
public class ControladorWebAssist {

    /**
     * The context is not kept, so constructing this has no effect.
     */
    public ControladorWebAssist(Context context) {
    }
}
