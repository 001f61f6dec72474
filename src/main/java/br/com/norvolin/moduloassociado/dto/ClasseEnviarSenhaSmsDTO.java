package br.com.norvolin.moduloassociado.dto;

import br.com.norvolin.genericos.objetodominio.ClasseEntradaSessaoAplicativo;

/** Request to send the password-change code by SMS: Destinatario is "55" + DDD + cell number, Mensagem the code. */
public class ClasseEnviarSenhaSmsDTO {

    /**
     * Gson writes the field names as JSON keys. CodigoAssociacao is an int and is sent as 0 when
     * unset.
     */
    private int CodigoAssociacao;
    /**
     * For example "55" + "11" + "912345678" gives "5511912345678", digits only.
     */
    private String Destinatario;
    private String Mensagem;
    private ClasseEntradaSessaoAplicativo SessaoAplicativo;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setDestinatario(String destinatario) {
        Destinatario = destinatario;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public void setSessaoAplicativo(ClasseEntradaSessaoAplicativo sessaoAplicativo) {
        SessaoAplicativo = sessaoAplicativo;
    }
}
