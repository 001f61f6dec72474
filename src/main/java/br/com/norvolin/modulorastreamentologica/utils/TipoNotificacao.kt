/*
 * Notification kinds IGNICAO, VELOCIDADE, RAIO and DESCONHECIDO, carrying no data.
 */
package br.com.norvolin.modulorastreamentologica.utils

enum class TipoNotificacao {
    IGNICAO,
    VELOCIDADE,
    RAIO,
    DESCONHECIDO
}
