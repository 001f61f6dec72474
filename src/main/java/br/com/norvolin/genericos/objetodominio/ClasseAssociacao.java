/*
 * Holds the association's settings as read-only values: each private field has a matching getter
 * and none has a setter. Values therefore come only from the initialisers or from code that writes
 * the fields directly, such as Java deserialization. Strings start empty, numbers at 0 and flags
 * false, and the banner list and default modules start as new objects.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The association as its API describes it. A field the answer leaves out keeps its empty default, so no read returns null. */
public class ClasseAssociacao implements Serializable {

    /**
     * With no serialVersionUID declared, the default one is computed from the class's declaration,
     * fields and methods, so changing them makes copies serialized before the change unreadable.
     */
    private int Codigo;
    private String Nome = "";
    /**
     * Plain ints that read 0 when the answer leaves them out.
     */
    private int IdLayoutHome;
    private int IdLayoutLogin;
    /**
     * Phones and emails come as separate fields, the numbered ones holding extra entries; an
     * absent one reads as an empty string, so an isEmpty test covers it.
     */
    private String TelefoneAssociacao = "";
    private String TelefoneAssociacao2 = "";
    private String TelefoneAssistencia = "";
    private String TelefoneAssistencia2 = "";
    private String TelefoneAssistencia3 = "";
    private String TelefoneFurtoRoubo = "";
    private String TelefoneFurtoRoubo2 = "";
    private String TelefoneFurtoRoubo3 = "";
    private String WhatsAppAssistencia = "";
    private String WhatsAppFurtoRoubo = "";
    private String EmailPrincipal = "";
    private String EmailFurtoRoubo = "";
    private String EmailPromocao = "";
    private String EmailOuvidoria = "";
    private String LinkAdesaoOnline = "";
    private String Facebook = "";
    private String Instagram = "";
    private String TextoAssociacao = "";
    private String MensagemAssociado = "";
    /**
     * A single string, not a list; nothing here splits it.
     */
    private String SituacoesVeiculoRevistoria = "";
    /**
     * Four separate app addresses, each empty when not given.
     */
    private String UrlAPPSgaAssociadoAndroid = "";
    private String UrlAppSgaAssociadoDireto = "";
    private String UrlAppSgaAssociadoAmazon = "";
    private String UrlAppSgaAssociadoSamsung = "";
    /**
     * Flags read false when the answer leaves them out.
     */
    private boolean UtilizaRevistoria;
    private boolean UtilizaPayments;
    private boolean ValidarSenhaAppAssociado;
    /**
     * The getter hands out this list itself, so a caller's changes alter this object; absent
     * banners give an empty list, not null.
     */
    private List<ClasseAssociacaoBanner> ListaBanners = new ArrayList<>();
    /**
     * A new default ClasseModulosPadraoPainel is used when the answer has no modules.
     */
    private ClasseModulosPadraoPainel ModulosPadroes = new ClasseModulosPadraoPainel();

    public int getCodigo() {
        return Codigo;
    }

    public String getNome() {
        return Nome;
    }

    public int getIdLayoutHome() {
        return IdLayoutHome;
    }

    public int getIdLayoutLogin() {
        return IdLayoutLogin;
    }

    public String getTelefoneAssociacao() {
        return TelefoneAssociacao;
    }

    public String getTelefoneAssociacao2() {
        return TelefoneAssociacao2;
    }

    public String getTelefoneAssistencia() {
        return TelefoneAssistencia;
    }

    public String getTelefoneAssistencia2() {
        return TelefoneAssistencia2;
    }

    public String getTelefoneAssistencia3() {
        return TelefoneAssistencia3;
    }

    public String getTelefoneFurtoRoubo() {
        return TelefoneFurtoRoubo;
    }

    public String getTelefoneFurtoRoubo2() {
        return TelefoneFurtoRoubo2;
    }

    public String getTelefoneFurtoRoubo3() {
        return TelefoneFurtoRoubo3;
    }

    public String getWhatsAppAssistencia() {
        return WhatsAppAssistencia;
    }

    public String getWhatsAppFurtoRoubo() {
        return WhatsAppFurtoRoubo;
    }

    public String getEmailPrincipal() {
        return EmailPrincipal;
    }

    public String getEmailFurtoRoubo() {
        return EmailFurtoRoubo;
    }

    public String getEmailPromocao() {
        return EmailPromocao;
    }

    public String getEmailOuvidoria() {
        return EmailOuvidoria;
    }

    public String getLinkAdesaoOnline() {
        return LinkAdesaoOnline;
    }

    public String getFacebook() {
        return Facebook;
    }

    public String getInstagram() {
        return Instagram;
    }

    public String getTextoAssociacao() {
        return TextoAssociacao;
    }

    public String getMensagemAssociado() {
        return MensagemAssociado;
    }

    public String getSituacoesVeiculoRevistoria() {
        return SituacoesVeiculoRevistoria;
    }

    public String getUrlAPPSgaAssociadoAndroid() {
        return UrlAPPSgaAssociadoAndroid;
    }

    public String getUrlAppSgaAssociadoDireto() {
        return UrlAppSgaAssociadoDireto;
    }

    public String getUrlAppSgaAssociadoAmazon() {
        return UrlAppSgaAssociadoAmazon;
    }

    public String getUrlAppSgaAssociadoSamsung() {
        return UrlAppSgaAssociadoSamsung;
    }

    public boolean isUtilizaRevistoria() {
        return UtilizaRevistoria;
    }

    public boolean isUtilizaPayments() {
        return UtilizaPayments;
    }

    public boolean isValidarSenhaAppAssociado() {
        return ValidarSenhaAppAssociado;
    }

    public List<ClasseAssociacaoBanner> getListaBanners() {
        return ListaBanners;
    }

    public ClasseModulosPadraoPainel getModulosPadroes() {
        return ModulosPadroes;
    }
}
