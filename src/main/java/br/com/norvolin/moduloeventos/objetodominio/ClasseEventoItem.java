/*
 * The vehicle's part in the register-event request, nested in ClasseCadastrarEventoDTO. Every
 * field is a write-only String, so values leave the app only through serialization. It is
 * Serializable because the DTO holding it is.
 */
package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;

/** The vehicle's part in the event: its description and condition. */
public class ClasseEventoItem implements Serializable {

    private String Cambio;
    private String Tipo_participacao;
    private String Evento_tipo;
    private String Descricao_evento;
    /**
     * The two condition fields take answers from the checklist questions, which
     * ClasseDetalhesMotivoEvento decides to show.
     */
    private String Veiculo_condicao_locomover;
    private String Veiculo_rebocado;

    public void setCambio(String cambio) {
        Cambio = cambio;
    }

    public void setTipo_participacao(String tipo_participacao) {
        Tipo_participacao = tipo_participacao;
    }

    public void setEvento_tipo(String evento_tipo) {
        Evento_tipo = evento_tipo;
    }

    public void setDescricao_evento(String descricao_evento) {
        Descricao_evento = descricao_evento;
    }

    public void setVeiculo_condicao_locomover(String veiculo_condicao_locomover) {
        Veiculo_condicao_locomover = veiculo_condicao_locomover;
    }

    public void setVeiculo_rebocado(String veiculo_rebocado) {
        Veiculo_rebocado = veiculo_rebocado;
    }
}
