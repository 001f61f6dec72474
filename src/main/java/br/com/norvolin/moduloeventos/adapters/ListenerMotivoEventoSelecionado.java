package br.com.norvolin.moduloeventos.adapters;

import br.com.norvolin.moduloeventos.objetodominio.ClasseMotivoEvento;

/**
 * Receives the event reason the user checked in the bottom sheet.
 */
public interface ListenerMotivoEventoSelecionado {
    void motivoEventoSelecionado(ClasseMotivoEvento classeMotivoEvento);
}
