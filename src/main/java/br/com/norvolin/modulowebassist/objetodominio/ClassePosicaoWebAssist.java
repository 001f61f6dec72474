package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/** A provider's position as WebAssist gives it (decimal degrees as text). */
public class ClassePosicaoWebAssist implements Serializable {

    /**
     * Both values are text, so parse them before use. A blank or malformed value throws
     * NumberFormatException.
     */
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
