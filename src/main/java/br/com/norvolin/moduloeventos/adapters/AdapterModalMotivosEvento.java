package br.com.norvolin.moduloeventos.adapters;

import android.content.Context;

import br.com.norvolin.moduloeventos.objetodominio.ClasseMotivoEvento;

import java.util.List;

/** The bottom sheet's list of event reasons, one choice at a time. */
public class AdapterModalMotivosEvento extends AdapterModalItensBullet<ClasseMotivoEvento> {

    public AdapterModalMotivosEvento(Context context, List<ClasseMotivoEvento> lista, ListenerMotivoEventoSelecionado listener) {
        // Each radio is labelled with the reason's description. A tap hands the chosen reason to
        // the listener.
        super(context, lista, ClasseMotivoEvento::getDescricao, listener::motivoEventoSelecionado);
    }
}
