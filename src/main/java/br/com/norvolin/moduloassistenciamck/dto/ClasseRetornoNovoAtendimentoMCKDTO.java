package br.com.norvolin.moduloassistenciamck.dto;

/** Reply of the MCK API when a request is opened (protocol) or updated (message). */
public class ClasseRetornoNovoAtendimentoMCKDTO {

    /**
     * Either field may be null. An opening fills protocolo, and an update fills retornoMensagem.
     */
    private String protocolo;
    private String retornoMensagem;

    public String getProtocolo() {
        return protocolo;
    }

    public String getRetornoMensagem() {
        return retornoMensagem;
    }
}
