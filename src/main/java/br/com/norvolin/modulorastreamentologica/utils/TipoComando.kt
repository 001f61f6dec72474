/*
 * The four command kinds, including DESCONHECIDO, carrying no data.
 */
package br.com.norvolin.modulorastreamentologica.utils

enum class TipoComando {
    BLOQUEIO,
    DESBLOQUEIO,
    POSICAO,
    DESCONHECIDO
}
