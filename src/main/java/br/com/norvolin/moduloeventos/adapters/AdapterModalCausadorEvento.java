package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;

import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoCausador;

import java.util.List;

/** The bottom sheet's list of involvements in the event, one choice at a time. */
public class AdapterModalCausadorEvento extends AdapterModalItensBullet<ClasseEventoCausador> {

    public AdapterModalCausadorEvento(Context context, List<ClasseEventoCausador> lista, ListenerEventoCausadorSelecionado listener) {
        // Each radio is labelled with the involvement's description. A tap hands the chosen item
        // to the listener.
        super(context, lista, ClasseEventoCausador::getDescricao, listener::eventoCausadorSelecionado);
    }
}
