package br.com.norvolin.moduloeventos.adapters;

import android.location.Address;

/** An address picked from the search results, with the text shown for it. */
public interface ListenerEnderecoSelecionado {
    /**
     * enderecoTexto is the address's first line, as shown in the list.
     */
    void onEnderecoSelecionado(String enderecoTexto, Address address);
}
