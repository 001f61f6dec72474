/*
 * Set-only message record held in the Ouvidoria field of ClasseEntradaOuvidoria. Its capitalized
 * field names are the keys a serializer writes, so they must stay as the API expects them.
 */
package br.com.norvolin.modulofaleconosco.objetodominio;

/** An ombudsman message: who sends it, the reason and the text. */
public class ClasseOuvidoria {

    /**
     * As a primitive it reads 0 when never set, while the String fields stay null.
     */
    private int CodigoAssociacao;
    private String NomeAssociado;
    private String TipoOuvidoria;
    private String TelefoneAssociado;
    private String EmailAssociado;
    private String Mensagem;
    private String CpfAssociado;
    private String Token;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setNomeAssociado(String nomeAssociado) {
        NomeAssociado = nomeAssociado;
    }

    public void setTipoOuvidoria(String tipoOuvidoria) {
        TipoOuvidoria = tipoOuvidoria;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        TelefoneAssociado = telefoneAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        EmailAssociado = emailAssociado;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public void setCpfAssociado(String cpfAssociado) {
        CpfAssociado = cpfAssociado;
    }

    public void setToken(String token) {
        Token = token;
    }
}
