package br.com.norvolin.modulopushnotification.adapters;

/** Told which notification of the list was tapped. */
public interface IListenerNotificacao<T> {

    /**
     * Called on every tap, so the same item can arrive more than once.
     */
    void itemSelecionadoNotificacao(T item);
}
