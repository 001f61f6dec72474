/*
 * A holder filled only through setters: the association's code, the associate's name, e-mail and
 * phone, a postal address split into street, number, complement, district, city, state and postal
 * code, and the promotion's title with its question and answer. The fields are capitalized like
 * the request DTO's, so serialized keys take the same names.
 */
package br.com.norvolin.modulopromocao.controller.objetodominio;

/** An associate's entry in the association's promotion: who, where, the question asked and the answer. */
public class ClassePromocao {

    /**
     * An int, so it stays 0 until it is set.
     */
    private int CodigoAssociacao;
    private String NomeAssociado;
    private String EmailAssociado;
    private String TelefoneAssociado;
    private String Logradouro;
    /**
     * Text rather than a number, so values such as "12A" or "s/n" fit.
     */
    private String Numero;
    private String Complemento;
    private String Bairro;
    private String Cidade;
    private String Estado;
    /**
     * Text, so leading zeros and any mask in the postal code are kept.
     */
    private String Cep;
    private String Pergunta;
    private String TituloPromocao;
    /**
     * The associate's answer to Pergunta, kept as given.
     */
    private String Resposta;

    public void setCodigoAssociacao(int codigoAssociacao) {
        CodigoAssociacao = codigoAssociacao;
    }

    public void setNomeAssociado(String nomeAssociado) {
        NomeAssociado = nomeAssociado;
    }

    public void setEmailAssociado(String emailAssociado) {
        EmailAssociado = emailAssociado;
    }

    public void setTelefoneAssociado(String telefoneAssociado) {
        TelefoneAssociado = telefoneAssociado;
    }

    public void setLogradouro(String logradouro) {
        Logradouro = logradouro;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public void setComplemento(String complemento) {
        Complemento = complemento;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public void setCep(String cep) {
        Cep = cep;
    }

    public void setPergunta(String pergunta) {
        Pergunta = pergunta;
    }

    public void setTituloPromocao(String tituloPromocao) {
        TituloPromocao = tituloPromocao;
    }

    public void setResposta(String resposta) {
        Resposta = resposta;
    }
}
