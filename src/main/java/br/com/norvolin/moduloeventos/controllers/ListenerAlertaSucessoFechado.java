package br.com.norvolin.moduloeventos.controllers;

/** The button of AlertDialogPadraoEvento was pressed. */
public interface ListenerAlertaSucessoFechado {
    /**
     * Called when the dialog's only button is pressed; TermosEventoActivity then finishes.
     */
    void botaoContinuarPressionado();
}
