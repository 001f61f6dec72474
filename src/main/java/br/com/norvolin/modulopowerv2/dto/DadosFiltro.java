package br.com.norvolin.modulopowerv2.dto;

import java.io.Serializable;

/** The period of a history search: dates "yyyy-MM-dd", times "HH:mm:ss". */
public class DadosFiltro implements Serializable {

    /**
     * Serializable, so the whole period can go into a Bundle or Intent extra.
     */
    public String dataInicial;
    public String dataFinal;
    public String horaInicial;
    public String horaFinal;
}
