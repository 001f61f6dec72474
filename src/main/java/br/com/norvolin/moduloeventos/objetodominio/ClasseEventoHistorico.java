package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;

/** An event registered for a vehicle: its id, protocol, and the date and reason the history shows. */
public class ClasseEventoHistorico implements Serializable {

    /**
     * Id is Integer, so it is null when absent. Data_evento is kept as received text, unparsed.
     */
    private Integer Id;
    private String Protocolo;
    private String Data_evento;
    private String Desc_motivo;

    public Integer getId() {
        return Id;
    }

    public String getProtocolo() {
        return Protocolo;
    }

    public String getData_evento() {
        return Data_evento;
    }

    public String getDesc_motivo() {
        return Desc_motivo;
    }
}
