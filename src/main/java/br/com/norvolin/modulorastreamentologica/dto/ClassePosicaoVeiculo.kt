/*
 * Holds one vehicle position that Gson fills by reflection, with most setters private so other
 * code only reads it. From those fields it derives display values: an address line, formatted
 * speed and voltage, an ignition status, and the map pin icon chosen from that status.
 */
package br.com.norvolin.modulorastreamentologica.dto

import br.com.norvolin.modulorastreamentologica.R
import br.com.norvolin.modulorastreamentologica.utils.StatusIgnicao
import br.com.norvolin.modulorastreamentologica.utils.UtilsLogica
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClassePosicaoVeiculo : Serializable {
    private var bairro: String? = null
    private var cidade: String? = null
    var dataCadastro: String? = null
        private set
    var direcao: String? = null
        private set
    var endereco: String? = null
        private set
    var equipamentoDataEnvio: String? = null
        private set
    private var estado: String? = null
    var hodometro: Double = 0.0
        private set
    var id = 0
        private set
    var ignicao: String? = null
    var latitude: Double = 0.0
        private set
    var longitude: Double = 0.0
        private set
    private var numero: String? = null
    var precisao: String? = null
        private set
    var sateliteNumero = 0
        private set
    var velocidade: Double = 0.0
        private set
    var voltagem: Double = 0.0
        private set

    var voltagemBateriaBackup: Double = 0.0
        private set

    /**
     * Gson maps the JSON key ultimaTrasmissao, spelled as in the annotation, onto this property.
     */
    @SerializedName("ultimaTrasmissao")
    var ultimaTransmissao: String? = null
        private set

    /**
     * Builds a new StringBuilder on every call. Each part, with its trailing separator, is added
     * only when it is non-null and non-blank. Example: endereco Rua A, numero blank, bairro
     * Centro, cidade null and estado SP give Rua A, Centro - SP.
     */
    val enderecoFormatado: StringBuilder get() {
        return StringBuilder(
            "${
                endereco?.let { if (it.isNotBlank()) "$endereco, " else "" } ?: ""
            }${
                numero?.let { if (it.isNotBlank()) "$numero - " else "" } ?: ""
            }${
                bairro?.let { if (it.isNotBlank()) "$bairro - " else "" } ?: ""
            }${
                cidade?.let { if (it.isNotBlank()) "$cidade, " else "" } ?: ""
            }${estado?.let { if (it.isNotBlank()) it else "" } ?: ""}"
        )
    }

    val velocidadeFormatada: String get() {
        return UtilsLogica.formatarVelocidade(this.velocidade)
    }

    /**
     * Formats voltagem, not voltagemBateriaBackup, to two decimals and appends the volt unit.
     */
    val bateriaFormatada: String
        get() = UtilsLogica.formatarDouble(this.voltagem, 2) + " V"

    val statusIgnicao: StatusIgnicao get() {
        // Only the exact string LIGADA yields LIGADA; null, other casing or unknown values fall to
        // DESLIGADA.
        return when (ignicao) {
            "LIGADA" -> {
                StatusIgnicao.LIGADA
            }

            "DESLIGADA" -> {
                StatusIgnicao.DESLIGADA
            }

            else -> {
                StatusIgnicao.DESLIGADA
            }
        }
    }

    val iconePin: BitmapDescriptor get() {
        // Goes through statusIgnicao, so a null or unknown ignicao shows the switched-off pin.
        return BitmapDescriptorFactory.fromResource(
            if (statusIgnicao
                == StatusIgnicao.LIGADA
            ) R.drawable.icone_pin_veiculo_ligado else R.drawable.icone_pin_veiculo_desligado
        )
    }
}
