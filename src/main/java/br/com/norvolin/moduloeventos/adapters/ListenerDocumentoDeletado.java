package br.com.norvolin.moduloeventos.adapters;

/** An attached file the user asked to remove. */
public interface ListenerDocumentoDeletado<T> {
    /**
     * T is the attachment type; each implementing screen chooses it.
     */
    void deletarDocumento(T documento);
}
