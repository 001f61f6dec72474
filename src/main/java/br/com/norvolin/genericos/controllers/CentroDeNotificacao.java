/*
 * Moves the pending push message from the Globals queue into a broadcast with the action
 * ABRIR_DETALHES_NOTIFICACOES, for the screens that listen for it.
 */
package br.com.norvolin.genericos.controllers;

import android.content.Context;
import android.content.Intent;

import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.util.Globals;

/** Hands the notification waiting in the queue to the open screens, which show its details. */
public class CentroDeNotificacao {

    public enum NotificationType {
        LoginResponse
    }

    public static void postNotification(Context context, NotificationType tipo) {
        Globals globals = new Globals(context);
        MensagemNotificacaoPush mensagem = globals.consultarFilaDeNotificacaoPush();
        // An empty queue sends nothing.
        if (mensagem == null) return;
        // The queue is cleared before sending, so a second call finds nothing and the message goes
        // out once.
        globals.apagarFilaDeNotificacaoPush();
        Intent intent = new Intent("ABRIR_DETALHES_NOTIFICACOES");
        // setPackage limits delivery to receivers of this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("mensagemNotificacaoPush", mensagem);
        context.sendBroadcast(intent);
    }
}
