/*
 * Holds one file attached to an event's document. It is stored as a JSON array in shared
 * preferences, read back with Gson by TermosEventoActivity and sent inside
 * ClasseCadastrarDocumento. Its field names are therefore both the stored and the sent JSON keys,
 * and renaming a field would stop saved entries from being read.
 */
package br.com.norvolin.moduloeventos.objetodominio;

/** A file attached to an event's document (Base64), kept in "MyPref"/"imagemDocumento" until it is sent. */
public class ClasseDocumentoEventos {

    /**
     * Integer, so it may be null. The default Gson used to send it leaves null fields out of the
     * JSON.
     */
    private Integer Id_evento;
    private String Id_checklistevento;
    private String Id_veiculo;
    private String Arquivo_binario;
    private String CaminhoArquivo;
    private String Nome;
    /**
     * Primitive, so an entry never given a type is stored and sent as 0.
     */
    private int Tipo_arquivo;

    public Integer getId_evento() {
        return Id_evento;
    }

    public void setId_evento(Integer id_evento) {
        Id_evento = id_evento;
    }

    public String getId_checklistevento() {
        return Id_checklistevento;
    }

    public void setId_checklistevento(String id_checklistevento) {
        Id_checklistevento = id_checklistevento;
    }

    public void setId_veiculo(String id_veiculo) {
        Id_veiculo = id_veiculo;
    }

    public void setArquivo_binario(String arquivo_binario) {
        Arquivo_binario = arquivo_binario;
    }

    public String getCaminhoArquivo() {
        return CaminhoArquivo;
    }

    public void setCaminhoArquivo(String caminhoArquivo) {
        CaminhoArquivo = caminhoArquivo;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public void setTipo_arquivo(int tipo_arquivo) {
        Tipo_arquivo = tipo_arquivo;
    }
}
