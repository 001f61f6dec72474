/*
 * Key names looked up in responses, each constant holding its literal key.
 */
package br.com.norvolin.modulorastreamentologica.utils

object ResponseKey {
    const val ERRO = "erro"
    const val MENSAGEM = "mensagem"
    const val SUCESSO = "sucesso"
    const val LISTA = "lista"
    const val LOGADO = "logado"
    const val TOKEN = "token"
    const val RELATORIO = "relatorio"
}
