package br.com.norvolin.genericos.util

import android.graphics.Bitmap
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import br.com.norvolin.genericos.R
import br.com.norvolin.genericos.controllers.BaseActivity
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class UtilsMobileKotlin {

    companion object {

        /**
         * Strict parsing rejects impossible dates such as day 31 of month 02 instead of rolling
         * them into the next month. The formatter is shared by all calls below.
         */
        private val formatoData = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).apply { isLenient = false }

        /** The weekday of a "dd/MM/yyyy" date, e.g. "segunda-feira"; "" when the date can't be read. */
        fun obterDiaFormatado(dia: String): String =
            try {
                // The weekday name comes in Portuguese, whatever the device locale.
                SimpleDateFormat("EEEE", Locale("pt", "BR")).format(formatoData.parse(dia)!!)
            } catch (e: Exception) {
                ""
            }

        /** Whether the "dd/MM/yyyy" end comes at most seven days after the start, and not before it. */
        fun isIntervaloDatasIgualOuMenorQueUmaSemana(dataInicial: String, dataFinal: String): Boolean =
            try {
                // toDays truncates, so any span between 7 and 8 days still counts as 7. A parse
                // failure goes to the catch and answers false.
                val dias = TimeUnit.MILLISECONDS.toDays(converterDataParaMillis(dataFinal) - converterDataParaMillis(dataInicial))
                // An end date before the start gives a negative count and false; day 1 to day 8 is
                // 7 and true.
                dias in 0..7
            } catch (e: Exception) {
                false
            }

        /**
         * Throws on unreadable text; the millis are midnight in the device time zone.
         */
        fun converterDataParaMillis(data: String): Long = formatoData.parse(data)!!.time

        fun bitmapParaBase64(bitmap: Bitmap?): String {
            if (bitmap == null) return ""
            val saida = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida)
            // NO_WRAP keeps the result on one line, with no line breaks inside the encoded text.
            return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP)
        }

        /**
         * The app's confirmation dialog. Each action is run by its button, after the dialog closes;
         * a null action only closes it. The flags: whether back or a tap outside closes it, and
         * whether each button is shown in the primary colour.
         */
        class ModalAlertaPadrao(private val activity: BaseActivity) {

            fun mostrarModalAlertaComDoisBotoes(
                titulo: String, mensagem: String,
                textoBotaoUm: String, acaoBotaoUm: Runnable?,
                textoBotaoDois: String, acaoBotaoDois: Runnable?,
                cancelavel: Boolean, destacarBotaoUm: Boolean, destacarBotaoDois: Boolean
            ) {
                val dialog = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                    .setTitle(titulo)
                    .setMessage(mensagem)
                    .setPositiveButton(textoBotaoUm) { _, _ -> acaoBotaoUm?.run() }
                    .setNegativeButton(textoBotaoDois) { _, _ -> acaoBotaoDois?.run() }
                    .setCancelable(cancelavel)
                    .show()
                // Button colours are set only after show(), because getButton returns null until
                // the dialog is shown. Button one is the positive button and button two the
                // negative.
                colorir(dialog, AlertDialog.BUTTON_POSITIVE, destacarBotaoUm)
                colorir(dialog, AlertDialog.BUTTON_NEGATIVE, destacarBotaoDois)
            }

            fun mostrarModalAlertaComUmBotao(titulo: String, mensagem: String, textoBotao: String, acao: Runnable?, cancelavel: Boolean) {
                val dialog = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                    .setTitle(titulo)
                    .setMessage(mensagem)
                    .setPositiveButton(textoBotao) { _, _ -> acao?.run() }
                    .setCancelable(cancelavel)
                    .show()
                // The single button is always shown in the primary colour.
                colorir(dialog, AlertDialog.BUTTON_POSITIVE, true)
            }

            private fun colorir(dialog: AlertDialog, botao: Int, destacar: Boolean) {
                dialog.getButton(botao)?.setTextColor(if (destacar) activity.corPrimaria else activity.getColor(R.color.cor_texto_secundario))
            }
        }
    }
}
