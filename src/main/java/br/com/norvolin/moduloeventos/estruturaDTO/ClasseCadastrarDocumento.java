/*
 * Request body for one file upload, holding the file, the association code and the app session.
 * TermosEventoActivity fills it through the setters and serializes it with a default Gson, so the
 * capitalized field names become the JSON keys.
 */
package br.com.norvolin.moduloeventos.estruturaDTO;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;
import br.com.norvolin.moduloeventos.objetodominio.ClasseDocumentoEventos;

/** Request attaching one file to an event. */
public class ClasseCadastrarDocumento {

    /**
     * Only Documento has a getter; the other two fields reach the server only through
     * serialization.
     */
    private ClasseDocumentoEventos Documento;
    private int CodigoAssociacao;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public ClasseDocumentoEventos getDocumento() {
        return Documento;
    }

    public void setDocumento(ClasseDocumentoEventos documento) {
        Documento = documento;
    }

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
