package br.com.norvolin.modulowebassist.objetodominio;

import java.io.Serializable;

/** A WebAssist option with id and description: a type of event or a service. */
public class ClasseItemWebAssist implements Serializable {

    /**
     * id is text, but ClasseAbrirAtendimentoWebAssistDTO takes servico and tipoEvento as int.
     */
    private String id;
    private String descricao;

    public String getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
