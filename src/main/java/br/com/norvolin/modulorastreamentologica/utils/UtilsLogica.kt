/*
 * Formats numbers with a comma as the decimal separator and assembles a vehicle tracking report as
 * a single HTML document. formatarVelocidade builds on formatarDouble. The report builder takes
 * values its inputs already carry formatted, turns each position and each stop into a numbered
 * table row, and then places both row blocks, the vehicle header and the summary into one page
 * template. The object keeps no state between calls, so its methods can be called in any order.
 */
package br.com.norvolin.modulorastreamentologica.utils

import br.com.norvolin.modulorastreamentologica.dto.ClasseParada
import br.com.norvolin.modulorastreamentologica.dto.ClassePosicaoRelatorio
import br.com.norvolin.modulorastreamentologica.dto.ClasseResumo
import br.com.norvolin.modulorastreamentologica.dto.ClasseVeiculoLogica

object UtilsLogica {

    /**
     * Builds a printf-style pattern from casasDecimais and formats with String.format, which
     * rounds half up and uses the default locale, then forces a comma separator. With the default
     * of 1, 12.345 becomes "12.3" and then "12,3". casasDecimais must be zero or more for the
     * pattern to be valid.
     */
    fun formatarDouble(numero: Double, casasDecimais: Int = 1): String {
        // For casasDecimais = 2 the pattern is "%.2f".
        val formatoString = "%.${casasDecimais}f"
        val numeroFormatado = String.format(formatoString, numero)
        // When the default locale already writes a comma, no dot is present and this replace
        // changes nothing. When it writes a dot, this turns it into a comma, so the output is the
        // same either way.
        return numeroFormatado.replace('.', ',')
    }

    /**
     * Uses one decimal place and appends the unit, so 80.0 gives "80,0 Km/h".
     */
    fun formatarVelocidade(velocidade: Double): String {
        return "${formatarDouble(velocidade)} Km/h"
    }

    /**
     * Returns the whole report page as text, or null if any exception occurs while it is being
     * built. Empty posicoes or paradas lists give tables that hold only their header row.
     * logoAssociacao is placed directly into a PNG data URI, so it must already be Base64 text. A
     * null resumo or veiculo is accepted, and its fields then appear in the page as the text
     * "null".
     */
    fun montarRelatorioPosicoesHTML(
        posicoes: List<ClassePosicaoRelatorio>,
        paradas: List<ClasseParada>,
        resumo: ClasseResumo?,
        veiculo: ClasseVeiculoLogica?,
        logoAssociacao: String,
        responsavel: String,
        periodo: String
    ): String? {
        var stringPosicoes = ""
        var stringParadasFinal = ""
        // Zero-based counter for the position rows. It is shown as i + 1, so the first row reads
        // 1.
        var i = 0
        // Separate zero-based counter for the stop rows, so their numbering restarts at 1 and does
        // not follow on from the positions.
        var indiceParada = 0
        // Stays null unless the template below is fully assigned. That null is what the caller
        // receives when building fails.
        var htmlFinal: String? = null

        try {
            for (posicao in posicoes) {
                // Each row has six cells: number, date, formatted speed, address, latitude and
                // longitude. This order must match the header row of the Posições table in the
                // template.
                stringPosicoes += "    \n" +
                        "                                <tr>\n" +
                        "                                    <td>${i + 1}</td>\n" +
                        "                                       <td>${posicao.data}</td>\n" +
                        "                                       <td>${posicao.velocidadeFormatada}</td>\n" +
                        "                                       <td>${posicao.endereco}</td>\n" +
                        "                                       <td>${posicao.latitude}</td>\n" +
                        "                                       <td>${posicao.longitude}</td>\n" +
                        "                                </tr>\n" +
                        "                             "
                i++
            }
            for (parada in paradas) {
                // Stop rows use a white background on every cell and show the stop duration in the
                // third column. This matches the Tempo header of the Paradas table.
                stringParadasFinal += "\n" +
                        "                                <tr>\n" +
                        "                                    <td style=\"background-color: #fff\">${indiceParada + 1}</td>\n" +
                        "                                    <td style=\"background-color: #fff\">${parada.dataInicio}</td>\n" +
                        "                                    <td style=\"background-color: #fff\">${parada.tempo}</td>\n" +
                        "                                    <td style=\"background-color: #fff\">${parada.endereco}</td>\n" +
                        "                                    <td style=\"background-color: #fff\">${parada.latitude}</td>\n" +
                        "                                    <td style=\"background-color: #fff\">${parada.longitude}</td>\n" +
                        "                                </tr>\n" +
                        "                            "
                indiceParada++
            }

        // All values are inserted through string templates as they are. The row label next to
        // periodo reads "Período" when periodo contains the letter a in either case, as in "inicio
        // a fim", and reads "Data" otherwise. The vehicle cell wraps marca and modelo in literal
        // double quotes.
        htmlFinal = """
            <!DOCTYPE html>
        <html lang='pt-br'>
        
        <head>
            <title>Relatório</title>
            <style>
        
        table, th, td {
          border: 1px solid black;
          border-collapse: collapse;
        }
        td {
          text-align: center;
        }
        div {
            text-align: center;
        }
        #orderName {
            vertical-align: middle;
            font-size: 30px;
        }
        #orderNo {
            float: left;
        }
        
        </style>
        
        </head>
                
        <body>
        
        <label></label>
        
        <div id="mydiv">
        <label id="orderName" style="font-weight: bold;" >Relatório</label>
        </div>
        
        <div>&nbsp</div>
        
        
        <div style="display: flex; padding: 10px;">
        <div style="width: 30%;">
            <img src="data:image/png;base64,${logoAssociacao}" alt="Imagem Inicial" style="max-width: 100%; height: auto;">
        </div>
        <div style="width: 70%; margin-left: 20px;">
                <table style="width: 100%;">
                    <tbody>
                        <tr>
                            <td style="background-color: #fff">Placa:</td>
                            <td style="background-color: #fff">${veiculo?.placa}</td>
                        </tr>
                        <tr>
                            <td style="background-color: #fff">Veículo:</td>
                            <td style="background-color: #fff">"${veiculo?.marca} - ${veiculo?.modelo}"</td>
                        </tr>
                        <tr>
                            <td style="background-color: #fff">${if (periodo.contains("a",true)) "Período" else "Data"}:</td>
                            <td style="background-color: #fff">${periodo}</td>
                        </tr>
                        <tr>
                            <td style="background-color: #fff">Usuário:</td>
                            <td style="background-color: #fff">${responsavel}</td>
                        </tr>
                    </tbody>
                </table>
            </div>
        </div>

        <div>&nbsp</div>
                          
                            
                                    <div id="mydiv">
                                    <label id="orderName" >Resumo</label>
                                    </div>
        
                                    </br>

        
                                    <table style="width: 100%">
                                        <tbody>
                                            <tr>
                                                <td style="background-color: #fff">Distância Total:</td>
                                                <td style="background-color: #fff">${resumo?.distanciaTotalFormatada}</td>
                                            </tr>
                                            <tr>
                                                <td style="background-color: #fff">Velocidade Máxima:</td>
                                                <td style="background-color: #fff">${resumo?.velocidadeMaximaFormatada}</td>
                                            </tr>
                                            <tr>
                                                <td style="background-color: #fff">Velocidade Média:</td>
                                                <td style="background-color: #fff">${resumo?.velocidadeMediaFormatada}</td>
                                            </tr>
                                            <tr>
                                                <td style="background-color: #fff">Tempo ignição ligada:</td>
                                                <td style="background-color: #fff">${resumo?.tempoIgnicaoLigada}</td>
                                            </tr>
                                            <tr>
                                                <td style="background-color: #fff">Tempo Motor Ocioso:</td>
                                                <td style="background-color: #fff">${resumo?.tempoMotorOcioso}</td>
                                            </tr>
                                        </tbody>
                                    </table>
            
                    <div>&nbsp</div>
        
                <div id="mydiv">
                <label id="orderName" >Posições</label>
                </div>
                                <br>
        <table style="width: 100%">
            <tbody>
                <tr>
                    <td style="font-weight:bold">Nº</td>
                    <td style="font-weight:bold">Data/Hora</td>
                    <td style="font-weight:bold">Velocidade</td>
                    <td style="font-weight:bold">Endereço</td>
                    <td style="font-weight:bold">Latitude</td>
                    <td style="font-weight:bold">Longitude</td>
                </tr>
                
                $stringPosicoes
                
            </tbody>
        </table>
        
                <div id="mydiv">
                <label id="orderName" >Paradas</label>
                </div>
        
                <table style="width: 100%">
                    <tbody>
                        <tr>
                            <td style="font-weight:bold">Nº</td>
                            <td style="font-weight:bold">Data/Hora</td>
                            <td style="font-weight:bold">Tempo</td>
                            <td style="font-weight:bold">Endereço</td>
                            <td style="font-weight:bold">Latitude</td>
                            <td style="font-weight:bold">Longitude</td>
                        </tr>
                        
                        $stringParadasFinal
                        
                    </tbody>
                </table>
        </body>
        </html>
            """
        } catch (ex: Exception) {
            // The failure is only printed. The method then goes on and returns htmlFinal, which is
            // still null.
            ex.printStackTrace()
        }

        // Non-null whenever the try block completed.
        return htmlFinal
    }

}
