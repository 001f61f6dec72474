// Stand-in for the device camera and the QR code detector behind it (play-services-vision's
// CameraSource and BarcodeDetector need a camera and Play services): the scanner a screen starts on
// its preview. It sees nothing by itself; ler(codigo) hands the running scanner a code, on the main
// thread, as the detector does when the camera sees a QR code holding it.
package br.com.norvolin.leitorqrcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class LeitorQRCode {

    public interface LeituraListener {
        void onCodigoLido(String codigo);
    }

    private static LeitorQRCode ativo;

    private final LeituraListener listener;

    public LeitorQRCode(Context context, LeituraListener listener) {
        this.listener = listener;
    }

    /** Starts reading through the camera's preview on this surface. */
    public void iniciar(SurfaceHolder holder) {
        ativo = this;
    }

    public void parar() {
        if (ativo == this) ativo = null;
    }

    /** The camera sees a QR code holding this text; false when no scanner is running. */
    public static boolean ler(String codigo) {
        LeitorQRCode leitor = ativo;
        if (leitor == null) return false;
        new Handler(Looper.getMainLooper()).post(() -> leitor.listener.onCodigoLido(codigo));
        return true;
    }
}
