package br.com.norvolin.modulowebassist.dto;

/** The request WebAssist opened: its protocol and the assistance's message. */
public class ClasseNovoAtendimentoWebAssistDTO {

    /**
     * There are no setters or constructor arguments, so only reflection, such as Gson parsing, can
     * fill these fields.
     */
    private String protocolo;
    private String mensagemAssistencia;

    public String getProtocolo() {
        return protocolo;
    }

    public String getMensagemAssistencia() {
        return mensagemAssistencia;
    }
}
