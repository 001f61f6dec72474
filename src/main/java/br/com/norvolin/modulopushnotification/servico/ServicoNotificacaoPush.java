package br.com.norvolin.modulopushnotification.servico;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import br.com.norvolin.genericos.dto.MensagemNotificacaoPush;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.modulopushnotification.R;

/**
 * The receiving end of the push notifications: keeps the device token that the login registers with
 * the push server, and keeps every message received in the notifications list, shown in the system
 * tray. A tap opens the app with the message queued; the home shows its details once the user is in.
 */
public class ServicoNotificacaoPush extends FirebaseMessagingService {

    private static final String CANAL = "notificacoesPush";
    private final Gson _gson = new Gson();

    @Override
    public void onNewToken(@NonNull String token) {
        // Only stored here. A token that changes after login is not sent anywhere from this
        // method.
        new Globals(this).gravarDeviceToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Any failure, including stored notifications that cannot be read, is printed; the message
        // is then neither kept nor shown.
        try {
            Globals globals = new Globals(this);
            MensagemNotificacaoPush mensagem = converterMensagem(remoteMessage);

            // Kept oldest first; the list screen shows it reversed.
            List<MensagemNotificacaoPush> lista = new ArrayList<>(Arrays.asList(
                    _gson.fromJson(globals.consultarNotificacoesPush(), MensagemNotificacaoPush[].class)));
            // The ArrayList copy is needed: Arrays.asList is fixed-size, so add would throw
            // UnsupportedOperationException.
            lista.add(mensagem);
            // The whole list is rewritten on every message and is never trimmed here.
            globals.gravarNotificacaoPush(_gson.toJson(lista));

            // Shown only after saving, so a failed save shows no notification.
            mostrarNotificacao(mensagem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The data carries the kept message's keys (Titulo, Mensagem, TelaDestino, UrlImagem); a
    // notification part gives the title and text.
    private MensagemNotificacaoPush converterMensagem(RemoteMessage remoteMessage) {
        // Data keys become fields by name. Keys also set below are overwritten.
        JsonObject campos = _gson.toJsonTree(remoteMessage.getData()).getAsJsonObject();
        RemoteMessage.Notification notificacao = remoteMessage.getNotification();
        // The notification's title and text replace data keys of the same name; either may be
        // null.
        if (notificacao != null) {
            campos.addProperty("Titulo", notificacao.getTitle());
            campos.addProperty("Mensagem", notificacao.getBody());
        }
        // A sent time of 0 means unknown, so the arrival time is used instead.
        Date enviada = new Date(remoteMessage.getSentTime() > 0 ? remoteMessage.getSentTime() : System.currentTimeMillis());
        // A fixed pt-BR locale keeps the stored text the same whatever the device language; the
        // device time zone still applies.
        Locale local = new Locale("pt", "BR");
        // Id also yields the notification id and the request code below.
        campos.addProperty("Id", remoteMessage.getMessageId());
        campos.addProperty("Data", new SimpleDateFormat("dd/MM/yyyy", local).format(enviada));
        campos.addProperty("Hora", new SimpleDateFormat("HH:mm", local).format(enviada));
        return _gson.fromJson(campos, MensagemNotificacaoPush.class);
    }

    private void mostrarNotificacao(MensagemNotificacaoPush mensagem) {
        NotificationManager gerenciador = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (O). Creating one that already exists only updates
        // its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            gerenciador.createNotificationChannel(new NotificationChannel(CANAL, "Notificações", NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The tap opens the app at its launcher, which queues the message for the home.
        Intent abrir = getPackageManager().getLaunchIntentForPackage(getPackageName());
        abrir.putExtra("mensagemNotificacaoPush", mensagem);
        // One hash serves as both notification id and request code. A new message id gets its own
        // tray entry and PendingIntent; a repeated id replaces both.
        int id = mensagem.getId().hashCode();
        // FLAG_UPDATE_CURRENT swaps in the newest extras for the same request code. FLAG_IMMUTABLE
        // is required when targeting Android 12 and later.
        PendingIntent toque = PendingIntent.getActivity(this, id, abrir, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setAutoCancel removes the notification from the tray once it is tapped.
        gerenciador.notify(id, new NotificationCompat.Builder(this, CANAL)
                .setSmallIcon(R.drawable.logo_associacao)
                .setContentTitle(mensagem.getTitulo())
                .setContentText(mensagem.getMensagem())
                .setContentIntent(toque)
                .setAutoCancel(true)
                .build());
    }
}
