package br.com.norvolin.modulofinanceiro.objetodominio;

/** A photo taken for the re-inspection, as Base64 JPEG with its file name. */
public class ClasseImagem {

    /**
     * Base64 text of the JPEG, not raw bytes, so it can travel inside the JSON body.
     */
    private String ImagemBase64;
    private String ArquivoNome;

    public void setImagemBase64(String imagemBase64) {
        ImagemBase64 = imagemBase64;
    }

    public void setArquivoNome(String arquivoNome) {
        ArquivoNome = arquivoNome;
    }
}
