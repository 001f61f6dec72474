/*
 * Static helpers shared by the screens: dialogs and toasts, dialing and WhatsApp links, the
 * message chosen for a failed request, CPF and CNPJ check digits, masks for documents, phones and
 * typed text, date and text formatting, MD5, bitmap rotation and captioning, and keyboard
 * watching. getDiretorioArmazenamentoArquivos and requisitarAberturaDaCamera are not static and
 * need an instance. The phone modals read their numbers from Globals. The masking, dialing,
 * WhatsApp and CPF/CNPJ check helpers first strip the text with removerCaracteresEspeciais.
 */
package br.com.norvolin.genericos.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import br.com.norvolin.genericos.R;
import br.com.norvolin.genericos.objetodominio.ClasseAssociacao;

/** Dialogs, masks, dates and checks shared by every module. */
public class UtilsMobile {

    public static void mostrarAlertaComBotao(String titulo, String mensagem, DialogInterface.OnClickListener acao, Context context) {
        // Any exception while building or showing the dialog is printed and the dialog is skipped.
        // A null acao makes OK only close the dialog.
        try {
            new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                    .setTitle(titulo)
                    .setMessage(mensagem)
                    .setPositiveButton("OK", acao)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mostrarAlertaComDoisBotoes(String titulo, String mensagem, String textoNegativo, String textoPositivo,
                                                  DialogInterface.OnClickListener acaoNegativa, DialogInterface.OnClickListener acaoPositiva,
                                                  Context context) {
        try {
            new AlertDialog.Builder(context, R.style.CustomAlertDialog)
                    .setTitle(titulo)
                    .setMessage(mensagem)
                    .setNegativeButton(textoNegativo, acaoNegativa)
                    .setPositiveButton(textoPositivo, acaoPositiva)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * duracao is passed straight to Toast, so it should be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void mostrarAlertaTemporario(int duracao, String mensagem, Context context) {
        Toast.makeText(context, mensagem, duracao).show();
    }

    public static void apresentarAlertaNaoPossuiModulo(Context context, String nomeModulo) {
        mostrarAlertaComBotao("Atenção", String.format("Sua associação não possui o módulo %s disponível.", nomeModulo), null, context);
    }

    public static void mostrarAlertaFazerLigacao(String telefone, Activity activity) {
        // Cancel has no listener and only closes the dialog; Ligar opens the dialer through
        // discar.
        mostrarAlertaComDoisBotoes("Ligar", String.format("Deseja ligar para %s?", telefone), "Cancelar", "Ligar", null,
                (dialog, which) -> discar(telefone, activity), activity);
    }

    private static void discar(String telefone, Activity activity) {
        try {
            // ACTION_DIAL only fills the number into a dialer; it does not place the call.
            // Punctuation is stripped first, so (12) 3456-7890 becomes 1234567890.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + removerCaracteresEspeciais(telefone))));
        } catch (ActivityNotFoundException e) {
            mostrarAlertaTemporario(Toast.LENGTH_SHORT, "Nenhum aplicativo de telefone encontrado.", activity);
        }
    }

    public static void apresentarModalTelefonesAssistenciaPadrao(Activity activity) {
        // Builds a fresh Globals to read the stored association; before any association is stored,
        // every phone is empty and the modal shows the no-phone alert instead.
        ClasseAssociacao associacao = new Globals(activity).consultarDadosAssociacao();
        apresentarModalTelefones(activity, "Assistência 24h", associacao.getTelefoneAssistencia(),
                associacao.getTelefoneAssistencia2(), associacao.getTelefoneAssistencia3());
    }

    public static void apresentarModalTelefonesFurtoRouboPadrao(Activity activity) {
        ClasseAssociacao associacao = new Globals(activity).consultarDadosAssociacao();
        apresentarModalTelefones(activity, "Furto e Roubo", associacao.getTelefoneFurtoRoubo(),
                associacao.getTelefoneFurtoRoubo2(), associacao.getTelefoneFurtoRoubo3());
    }

    // Lists the non-empty phones; picking one dials it.
    private static void apresentarModalTelefones(Activity activity, String titulo, String... telefones) {
        // Blank and null numbers are dropped, so phones A, "" and null give a one-item list; which
        // indexes this filtered list, not the original arguments.
        List<String> lista = new ArrayList<>();
        for (String telefone : telefones) {
            if (!TextUtils.isEmpty(telefone)) lista.add(telefone);
        }
        if (lista.isEmpty()) {
            mostrarAlertaComBotao(titulo, "Nenhum telefone cadastrado pela associação.", null, activity);
            return;
        }
        new AlertDialog.Builder(activity, R.style.CustomAlertDialog)
                .setTitle(titulo)
                .setItems(lista.toArray(new String[0]), (dialog, which) -> discar(lista.get(which), activity))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public static void abrirWhatsApp(String numero, Activity activity) {
        try {
            // Only the letters and digits of the number go after +55 in the send link; any failure
            // to start the activity shows a toast.
            String digitos = removerCaracteresEspeciais(numero);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+55" + digitos)));
        } catch (Exception e) {
            mostrarAlertaTemporario(Toast.LENGTH_SHORT, "Não foi possível abrir o WhatsApp.", activity);
        }
    }

    /** A message for the user that says why a request failed, judged by the network at the time it was sent. */
    public static String validarErroRequisicao(Exception e, NetworkInfo networkInfo, boolean isMobileConnected, boolean isConnectedFast) {
        // Checks run in this order: no network, then a timeout, then a connection or host failure,
        // then a slow mobile link, and last the exception's own message or a generic one.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "Sem conexão com a internet. Verifique sua conexão e tente novamente.";
        }
        // Walks the whole cause chain, so an IOException wrapping a SocketTimeoutException still
        // gives the timed-out message. A null e skips the loop.
        Throwable causa = e;
        while (causa != null) {
            if (causa instanceof SocketTimeoutException || causa instanceof TimeoutException) {
                return "Tempo limite esgotado (timed out). Tente novamente!";
            }
            if (causa instanceof ConnectException || causa instanceof UnknownHostException) {
                return "Não foi possível conectar ao servidor. Verifique sua conexão e tente novamente.";
            }
            causa = causa.getCause();
        }
        if (isMobileConnected && !isConnectedFast) {
            return "Sua conexão está lenta. Tente novamente em um local com sinal melhor.";
        }
        return e == null || TextUtils.isEmpty(e.getMessage()) ? "Falha na comunicação com o servidor." : e.getMessage();
    }

    public static boolean cpfValido(String cpf) {
        String digitos = removerCaracteresEspeciais(cpf);
        // Sequences of one repeated digit, such as 11111111111, pass the check-digit arithmetic
        // and are rejected here first.
        if (digitos.length() != 11 || digitos.chars().distinct().count() == 1) return false;
        // First digit uses weights 10 to 2 over nine digits, second uses 11 to 2 over ten. For
        // 123456789 the sum is 210, 2100 % 11 = 10 gives 0; then 255, 2550 % 11 = 9, so
        // 12345678909 is valid.
        return digitoVerificador(digitos, 9, 10) == digitos.charAt(9) - '0'
                && digitoVerificador(digitos, 10, 11) == digitos.charAt(10) - '0';
    }

    public static boolean cnpjValido(String cnpj) {
        String digitos = removerCaracteresEspeciais(cnpj);
        if (digitos.length() != 14 || digitos.chars().distinct().count() == 1) return false;
        // Weights run 5,4,3,2,9…2 for the first digit and 6,5,…2 for the second. For 112223330001
        // the sum is 102, 102 % 11 = 3 gives 8; the second sum 120 leaves 10 and gives 1, so
        // 11222333000181 is valid.
        return digitoCnpj(digitos, 12) == digitos.charAt(12) - '0' && digitoCnpj(digitos, 13) == digitos.charAt(13) - '0';
    }

    private static int digitoVerificador(String digitos, int quantidade, int pesoInicial) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) soma += (digitos.charAt(i) - '0') * (pesoInicial - i);
        // Multiplying by 10 before the modulo gives the CPF digit directly; a remainder of 10 maps
        // to 0.
        int resto = (soma * 10) % 11;
        return resto == 10 ? 0 : resto;
    }

    private static int digitoCnpj(String digitos, int quantidade) {
        int soma = 0, peso = quantidade - 7;
        for (int i = 0; i < quantidade; i++) {
            soma += (digitos.charAt(i) - '0') * peso;
            peso = peso == 2 ? 9 : peso - 1;
        }
        int resto = soma % 11;
        // Remainders 0 and 1 give digit 0; any other remainder r gives 11 − r.
        return resto < 2 ? 0 : 11 - resto;
    }

    public static String cpfCNPJMask(String documento) {
        String d = removerCaracteresEspeciais(documento);
        if (d.length() == 11) return aplicarMascara(d, "###.###.###-##");
        if (d.length() == 14) return aplicarMascara(d, "##.###.###/####-##");
        // Any other length comes back unchanged, punctuation included; 12345678909 becomes
        // 123.456.789-09.
        return documento;
    }

    public static String mascaraTelefoneBR(String telefone) {
        String d = removerCaracteresEspeciais(telefone);
        if (d.length() == 11) return aplicarMascara(d, "(##)#####-####");
        if (d.length() == 10) return aplicarMascara(d, "(##)####-####");
        // 11 characters get the mobile form, so 12345678901 becomes (12)34567-8901. Other lengths
        // return the stripped text, unlike cpfCNPJMask, which returns its input.
        return d;
    }

    private static String aplicarMascara(String digitos, String mascara) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (char c : mascara.toCharArray()) {
            // Stops as soon as the digits run out, so a literal is only added when more digits
            // follow: 1234 with ###.### gives 123.4, and 123 gives 123. Digits beyond the mask are
            // dropped.
            if (i >= digitos.length()) break;
            sb.append(c == '#' ? digitos.charAt(i++) : c);
        }
        return sb.toString();
    }

    /** Keeps the field's digits in the given mask, '#' standing for a digit, as the user types. */
    public static TextWatcher formatarMascara(final EditText editText, final String mascara) {
        // The caller must add the returned watcher to editText itself.
        return new TextWatcher() {
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText fires onTextChanged again on this same watcher; the flag makes that
                // nested call return, which keeps it from recursing.
                if (atualizando) return;
                atualizando = true;
                String formatado = aplicarMascara(removerCaracteresEspeciais(s.toString()), mascara);
                editText.setText(formatado);
                // The cursor always goes to the end, so an edit in the middle moves it there.
                editText.setSelection(formatado.length());
                atualizando = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    public static String removerCaracteresEspeciais(String texto) {
        // Keeps only ASCII letters and digits, so accented letters and spaces are removed too;
        // null becomes an empty string.
        return texto == null ? "" : texto.replaceAll("[^A-Za-z0-9]", "");
    }

    public static String refatorarPrimeiraLetraMaiuscula(String texto) {
        if (TextUtils.isEmpty(texto) || texto.trim().isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        // Lowercases with Locale.ROOT and splits on runs of whitespace, so "  JOÃO  da SILVA "
        // becomes "João Da Silva", with single spaces.
        for (String palavra : texto.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(palavra.charAt(0))).append(palavra.substring(1));
        }
        return sb.toString();
    }

    /** "yyyy-MM-dd" (anything after the date is dropped) to "dd/MM/yyyy"; other text comes back as it is. */
    public static String formataData(String data) {
        if (data == null || data.length() < 10 || data.charAt(4) != '-') return data;
        // Takes characters 8–9 as the day, 5–6 as the month and 0–3 as the year; only the dash at
        // position 4 is checked.
        return String.format("%s/%s/%s", data.substring(8, 10), data.substring(5, 7), data.substring(0, 4));
    }

    public static String obterDataAtualFormatada(String formato) {
        // Formats the current moment with the given pattern in the device locale; the pattern
        // alone decides which fields appear.
        return new SimpleDateFormat(formato, Locale.getDefault()).format(new Date());
    }

    public static String obterHoraAtualFormatada(String formato) {
        // Same as obterDataAtualFormatada; the caller passes a time pattern.
        return new SimpleDateFormat(formato, Locale.getDefault()).format(new Date());
    }

    public static String getDataHoraAtualFormatoArquivo() {
        // Year first, down to seconds, so names built from it sort in time order; two calls within
        // the same second give the same text.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    public static String montarNomeArquivoFormatoEscrita(String prefixo, String tipo, String identificador, String extensao) {
        // Joins the parts with underscores and adds the extension directly, so it must carry its
        // own dot: IMG, A, 7, .jpg gives IMG_A_7.jpg.
        return String.format("%s_%s_%s%s", prefixo, tipo, identificador, extensao);
    }

    public static String md5(String texto) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits, giving 32 characters. Any failure,
            // including a null texto, is caught and returns an empty string.
            for (byte b : MessageDigest.getInstance("MD5").digest(texto.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isPacoteInstalado(String pacote, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(pacote, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package gives false; the PackageInfo itself is not used.
            return false;
        }
    }

    public static float converterDpParaPixel(float dp, Context context) {
        // At density 2, 8 dp gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static CharSequence linkifyHtml(String html, int mascaraLinkify) {
        // null is treated as empty HTML. Linkify then adds clickable spans for the link kinds in
        // the mask, for example Linkify.WEB_URLS.
        Spannable texto = new SpannableString(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        Linkify.addLinks(texto, mascaraLinkify);
        return texto;
    }

    /** Turns the bitmap upright for an EXIF orientation. */
    public static Bitmap rotacionarBitmap(Bitmap bitmap, int orientacao) {
        Matrix matrix = new Matrix();
        switch (orientacao) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            // Normal, undefined and flipped orientations return the same bitmap object, not a
            // copy.
            default:
                return bitmap;
        }
        // Builds a new filtered bitmap rotated around the origin; the original bitmap is left as
        // it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the date, time and the text in the picture's corner, and saves the result in the file. */
    public static Bitmap imprimirInformacoesNaImagem(Bitmap bitmap, File arquivo, String texto) {
        // Works on a mutable ARGB_8888 copy because a Canvas needs a mutable bitmap.
        Bitmap copia = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copia);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        // Text size is one thirtieth of the width with a floor of 12 px, so a 3000 px wide image
        // gets 100 px text.
        paint.setTextSize(Math.max(12, copia.getWidth() / 30f));
        // trim removes the trailing space when texto is empty.
        String legenda = (obterDataAtualFormatada("dd/MM/yyyy HH:mm:ss") + " " + texto).trim();
        Rect limites = new Rect();
        paint.getTextBounds(legenda, 0, legenda.length(), limites);
        // The baseline sits 10 px above the bottom edge and the text starts 10 px from the left.
        canvas.drawText(legenda, 10, copia.getHeight() - 10, paint);
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            // Saved as JPEG at quality 100. A write failure is only printed, and the captioned
            // copy is still returned.
            copia.compress(Bitmap.CompressFormat.JPEG, 100, saida);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return copia;
    }

    /** The public folder where the app keeps the files it writes for the user. */
    public File getDiretorioArmazenamentoArquivos() {
        // Only builds the path to Documents/Associado; it does not create the folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Associado");
    }

    /** Opens the camera to take a picture into the file; the answer comes to the activity under the request code. */
    public void requisitarAberturaDaCamera(Activity activity, int codigoRequisicao, File arquivo) {
        // The FileProvider authority used is the package name.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), arquivo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, codigoRequisicao);
    }

    public static class KeyboardUtils {

        public interface ListenerTecladoRequisitado {
            void onTecladoAlterado(boolean isOpen);
        }

        /** Tells the listener whenever the soft keyboard opens or closes, judged by the visible height. */
        public static void adicionarListenerTecladoRequisitado(Activity activity, ListenerTecladoRequisitado listener) {
            View raiz = activity.findViewById(android.R.id.content);
            // One-element array because the lambda can only capture effectively final locals but
            // must update this state.
            final boolean[] aberto = {false};
            raiz.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect visivel = new Rect();
                raiz.getWindowVisibleDisplayFrame(visivel);
                int alturaTotal = raiz.getRootView().getHeight();
                // Counts as open when more than 15% of the root height is hidden: root 2000 px
                // with 1200 px visible hides 800 > 300.
                boolean abertoAgora = alturaTotal - visivel.height() > alturaTotal * 0.15;
                if (abertoAgora != aberto[0]) {
                    aberto[0] = abertoAgora;
                    listener.onTecladoAlterado(abertoAgora);
                }
            });
        }

        public static void mostrarTeclado(Activity activity) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View foco = activity.getCurrentFocus();
            // Does nothing when no view has focus or the service is unavailable.
            if (imm != null && foco != null) imm.showSoftInput(foco, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
