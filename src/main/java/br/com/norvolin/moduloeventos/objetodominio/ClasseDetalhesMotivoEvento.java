/*
 * Answer holding, for one reason, the flags that decide which checklist questions appear and which
 * steps become required. With private fields and no setters, it can only be filled by
 * reflection-based deserialization. It is Serializable because EstruturaAuxiliarEvento, itself
 * Serializable, holds it.
 */
package br.com.norvolin.moduloeventos.objetodominio;

import java.io.Serializable;

/** What a reason asks for ("Y"/"N"): the checklist questions to show and the required steps. */
public class ClasseDetalhesMotivoEvento implements Serializable {

    /**
     * Flags are Strings, not booleans, so readers compare text. A field the answer leaves out
     * stays null.
     */
    private String Exibir_campo_local_acidente_sinalizado;
    private String Exibir_campo_houve_vitima;
    private String Exibir_campo_veiculo_condicao_locomover;
    private String Exibir_campo_rebocado;
    private String Exibir_campo_carro_reserva;
    private String Tornar_obrigatorio_endereco_ocorrencia;
    private String Tornar_obrigatorio_dados_bo;

    public String getExibir_campo_local_acidente_sinalizado() {
        return Exibir_campo_local_acidente_sinalizado;
    }

    public String getExibir_campo_houve_vitima() {
        return Exibir_campo_houve_vitima;
    }

    public String getExibir_campo_veiculo_condicao_locomover() {
        return Exibir_campo_veiculo_condicao_locomover;
    }

    public String getExibir_campo_rebocado() {
        return Exibir_campo_rebocado;
    }

    public String getExibir_campo_carro_reserva() {
        return Exibir_campo_carro_reserva;
    }

    public String getTornar_obrigatorio_endereco_ocorrencia() {
        return Tornar_obrigatorio_endereco_ocorrencia;
    }

    public String getTornar_obrigatorio_dados_bo() {
        return Tornar_obrigatorio_dados_bo;
    }
}
