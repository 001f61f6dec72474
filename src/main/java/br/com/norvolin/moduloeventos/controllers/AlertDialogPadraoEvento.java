/*
 * Builds the dialog entirely in its constructor from the modal_padrao_evento layout, painting the
 * title text and the button background with the primary color held in BaseActivity.
 */
package br.com.norvolin.moduloeventos.controllers;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.moduloeventos.R;

/**
 * The events module's dialog: a title, a message and one button. The button closes it and then
 * tells the listener, when there is one.
 */
public class AlertDialogPadraoEvento extends AppCompatDialog {

    public AlertDialogPadraoEvento(Context context, int themeResId, String titulo, String mensagem, String textoBotao,
                                   ListenerAlertaSucessoFechado listener) {
        super(context, themeResId);
        setContentView(R.layout.modal_padrao_evento);
        // Back presses and outside taps cannot close it, which leaves the button as the user's way
        // to close it and so to reach the listener.
        setCancelable(false);

        AppCompatTextView textoTitulo = findViewById(R.id.textoTituloModalPadraoEvento);
        AppCompatTextView textoMensagem = findViewById(R.id.textoMensagemModalPadraoEvento);
        AppCompatButton botao = findViewById(R.id.botaoModalPadraoEvento);

        textoTitulo.setText(titulo);
        textoTitulo.setTextColor(BaseActivity.corPrimaria);
        textoMensagem.setText(mensagem);
        botao.setText(textoBotao);
        botao.getBackground().mutate().setTint(BaseActivity.corPrimaria);
        botao.setOnClickListener(v -> {
            // Dismissing first means the dialog is gone before the listener runs, for example
            // before the listener starts the next screen; with a null listener the button just
            // closes the dialog.
            dismiss();
            if (listener != null) {
                listener.botaoContinuarPressionado();
            }
        });
    }
}
