package br.com.norvolin.modulofinanceiro.repositorio.eventos;

import com.google.gson.JsonObject;

/** Answer of the association API for the permission to make a re-inspection of a vehicle type; mensagemErro is set instead when the request failed. */
public class PermissaoRevistoriaEvento {

    /**
     * Public fields, filled by RepositorioFinanceiro just before the event is posted.
     */
    public JsonObject retornoPermissaoRevistoria;
    public String mensagemErro;
}
