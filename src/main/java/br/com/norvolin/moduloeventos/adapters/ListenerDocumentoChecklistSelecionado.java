package br.com.norvolin.moduloeventos.adapters;

import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoChecklist;

/**
 * Receives a tapped checklist document and its adapter position at tap time.
 */
public interface ListenerDocumentoChecklistSelecionado {
    void documentoSelecionado(ClasseEventoChecklist classeEventoChecklist, int posicao);
}
