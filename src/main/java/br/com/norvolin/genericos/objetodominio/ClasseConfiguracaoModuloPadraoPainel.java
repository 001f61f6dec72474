package br.com.norvolin.genericos.objetodominio;

/**
 * Configuration of one panel module as the association API sends it. The fields are public because
 * Java reads them as cfg.Ativo and Kotlin as it.Ativo; JSON keys are the field names.
 */
public class ClasseConfiguracaoModuloPadraoPainel {

    /**
     * Renaming any field changes its JSON key and breaks both the API mapping and the Java and
     * Kotlin readers.
     */
    public String DescricaoModulo;
    public String DescricaoTipoModulo;
    public String DescricaoApp;
    public String Url;
    public String Key;
    public String Value;
    public String Value2;
    public boolean Ativo;
    public boolean Destaque;
    public boolean MenuLateral;
    public int OrdemDestaque;
    public int OrdemMenuLateral;

    // A module with no configuration reads as inactive.
    public ClasseConfiguracaoModuloPadraoPainel() {
    }

    /**
     * Url, Key, Value and Value2 stay null here; set them on the fields afterwards.
     */
    public ClasseConfiguracaoModuloPadraoPainel(String descricaoModulo, String descricaoTipoModulo, String descricaoApp,
                                                boolean ativo, boolean destaque, int ordemDestaque,
                                                boolean menuLateral, int ordemMenuLateral) {
        DescricaoModulo = descricaoModulo;
        DescricaoTipoModulo = descricaoTipoModulo;
        DescricaoApp = descricaoApp;
        Ativo = ativo;
        Destaque = destaque;
        OrdemDestaque = ordemDestaque;
        MenuLateral = menuLateral;
        OrdemMenuLateral = ordemMenuLateral;
    }
}
