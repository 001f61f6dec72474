package br.com.norvolin.moduloassistenciamck.dto;

import java.io.Serializable;

/** A past request of the vehicle, as the MCK API lists it. */
public class ClasseHistoricoMCKDTO implements Serializable {

    /**
     * There are no setters or constructor, so values come only from deserializing the reply. data
     * stays the API's text, unparsed.
     */
    private String protocolo;
    private String causa;
    private String situacao;
    private String data;

    public String getProtocolo() {
        return protocolo;
    }

    public String getCausa() {
        return causa;
    }

    public String getSituacao() {
        return situacao;
    }

    public String getData() {
        return data;
    }
}
