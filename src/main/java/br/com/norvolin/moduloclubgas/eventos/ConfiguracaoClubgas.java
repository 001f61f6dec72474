package br.com.norvolin.moduloclubgas.eventos;

import java.io.Serializable;

/** The Club Gas module as the association configured it: its address and key. */
public class ConfiguracaoClubgas implements Serializable {

    /**
     * Serializable so it can travel as an Intent extra. Any field added must be serializable too.
     */
    private final String url;
    private final String key;

    public ConfiguracaoClubgas(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }
}
