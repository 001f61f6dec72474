package br.com.norvolin.moduloeventos.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for a file attached to an event; mensagemErro is set instead when the request failed. */
public class CadastrarDocumentoEvento {

    /**
     * Set in RepositorioEventos.cadastrarDocumentoEvento's callback, then posted on BusProvider.
     */
    public JsonObject retornoCadastroDocumento;
    public String mensagemErro;
}
