/*
 * Register-event request holding the event, the vehicle's item, the association code and the
 * session. It implements Serializable so it can be passed whole with Java serialization, which
 * needs every non-null field it writes to be serializable as well.
 */
package br.com.norvolin.moduloeventos.estruturaDTO;

import java.io.Serializable;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEvento;
import br.com.norvolin.moduloeventos.objetodominio.ClasseEventoItem;

/** Request registering an event; the screens of the flow fill it in turn. */
public class ClasseCadastrarEventoDTO implements Serializable {

    /**
     * ClasseEvento and ClasseEventoItem both implement Serializable, as that requirement demands.
     */
    private ClasseEvento Evento;
    private ClasseEventoItem EventoItem;
    private int CodigoAssociacao;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public ClasseEvento getEvento() {
        return Evento;
    }

    public void setEvento(ClasseEvento evento) {
        Evento = evento;
    }

    public ClasseEventoItem getEventoItem() {
        return EventoItem;
    }

    public void setEventoItem(ClasseEventoItem eventoItem) {
        EventoItem = eventoItem;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
