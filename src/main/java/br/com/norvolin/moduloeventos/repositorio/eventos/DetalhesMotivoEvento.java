package br.com.norvolin.moduloeventos.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the details of a reason; mensagemErro is set instead when the request failed. */
public class DetalhesMotivoEvento {

    /**
     * Set in RepositorioEventos.consultarDetalhesMotivoEvento's callback, then posted on
     * BusProvider.
     */
    public JsonObject retornoDetalhesMotivo;
    public String mensagemErro;
}
