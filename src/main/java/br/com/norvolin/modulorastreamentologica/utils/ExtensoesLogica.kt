/*
 * Switch an AppCompatButton between the enabled primary style and the greyed disabled style.
 */
package br.com.norvolin.modulorastreamentologica.utils

import androidx.appcompat.widget.AppCompatButton
import br.com.norvolin.genericos.controllers.BaseActivity
import br.com.norvolin.modulorastreamentologica.R

fun AppCompatButton.botaoPrimarioPadrao() {
    // mutate keeps this tint from reaching other buttons that share the drawable. The cast fails
    // unless context is a BaseActivity.
    background.mutate().setTint((context as BaseActivity).corPrimaria)
    setTextColor(context.getColor(R.color.cor_branca))
    isEnabled = true
}

fun AppCompatButton.botaoPadraoDesativado() {
    background.mutate().setTint(context.getColor(R.color.cor_cinza_alto))
    setTextColor(context.getColor(R.color.cor_cinza_forte))
    isEnabled = false
}
