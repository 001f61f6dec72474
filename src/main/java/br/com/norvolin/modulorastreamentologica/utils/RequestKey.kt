/*
 * Names under which request parameters are sent: tokens, credentials, coordinates with radius,
 * date range, ids, paging limit and offset, and speed.
 */
package br.com.norvolin.modulorastreamentologica.utils

object RequestKey {
    const val APP_TOKEN = "appToken"
    const val TOKEN_INTEGRACAO = "tokenIntegracao"
    const val TOKEN = "token"
    const val USUARIO = "usuario"
    const val SENHA = "senha"
    const val LONGITUDE = "longitude"
    const val LATITUDE = "latitude"
    const val RAIO = "raio"
    const val DATA_INICIO = "dataInicio"
    const val DATA_FIM = "dataFim"
    /**
     * This constant sends its value under the plain key tipo.
     */
    const val TIPO_NOTIFICACAO = "tipo"
    const val ID_VEICULO = "veiculoId"
    const val ID_MODELO = "modeloId"
    const val ID_COMANDO = "comandoId"
    const val LIMIT = "limit"
    const val OFFSET = "offset"
    const val VELOCIDADE = "velocidade"
}
