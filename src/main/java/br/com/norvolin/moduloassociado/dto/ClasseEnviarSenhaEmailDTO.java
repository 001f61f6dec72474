/*
 * Holds the body of a request to e-mail the password-change code, sent with the code and the
 * recipient's name. Only setters exist, so the fields are filled in one by one and then read by
 * RepositorioAssociado's Gson.
 */
package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request to send the password-change code by e-mail: Destinatario is the address, Mensagem the code. */
public class ClasseEnviarSenhaEmailDTO {

    private int CodigoAssociacao;
    private String Destinatario;
    private String Mensagem;
    private String NomeDestinatario;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    /**
     * Gson reads the private fields directly, so each field name, capitals included, is the JSON
     * key the API receives, and renaming a field changes the request.
     */
    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setDestinatario(String destinatario) {
        Destinatario = destinatario;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public void setNomeDestinatario(String nomeDestinatario) {
        NomeDestinatario = nomeDestinatario;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
