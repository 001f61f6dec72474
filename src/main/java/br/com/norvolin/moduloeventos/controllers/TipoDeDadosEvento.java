package br.com.norvolin.moduloeventos.controllers;

/** Which list the bottom sheet of InformacoesGeraisEventoActivity shows. */
public enum TipoDeDadosEvento {
    /**
     * Selects whether reasons or causers are listed.
     */
    EVENTO_MOTIVO,
    EVENTO_CAUSADOR
}
