/*
 * Memberless type; ClasseRelatorioLogica keeps a list of its instances.
 */
package br.com.norvolin.modulorastreamentologica.dto;

public class ClasseEventoMotorista {
}
