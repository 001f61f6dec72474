package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.controller.DetalhesCupomLeCuponActivity;

/**
 * Reads the organisation's QR code through the camera (the barcode detector on a camera source shown
 * in this fragment's surface); the key it holds redeems the coupon on the details screen. Reads after
 * the first wait until that screen clears isQRCodeLido (an error seen).
 */
public class EscanearQRCodeFragment extends Fragment implements Detector.Processor<Barcode>, SurfaceHolder.Callback {

    private SurfaceView surfaceLeituraQRCode;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_escanear_qrcode, container, false);
        try {
            ((DetalhesCupomLeCuponActivity) requireActivity()).abrirCamera();
            surfaceLeituraQRCode = view.findViewById(R.id.surfaceLeituraQRCode);
            // Only QR codes are decoded, so other barcodes in view never reach receiveDetections.
            barcodeDetector = new BarcodeDetector.Builder(requireContext()).setBarcodeFormats(Barcode.QR_CODE).build();
            barcodeDetector.setProcessor(this);
            cameraSource = new CameraSource.Builder(requireContext(), barcodeDetector).setAutoFocusEnabled(true).build();
            // The camera starts in surfaceCreated, once the surface exists to show the preview.
            surfaceLeituraQRCode.getHolder().addCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera permission may be granted after the surface exists: the preview starts on return.
        if (surfaceLeituraQRCode != null && surfaceLeituraQRCode.getHolder().getSurface() != null
                && surfaceLeituraQRCode.getHolder().getSurface().isValid()) {
            surfaceCreated(surfaceLeituraQRCode.getHolder());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view so the camera is freed. Nulling the fields makes any later
        // surface callback do nothing.
        if (cameraSource != null) cameraSource.release();
        if (barcodeDetector != null) barcodeDetector.release();
        cameraSource = null;
        barcodeDetector = null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            // cameraSource is null after onDestroyView. Any failure to start is only logged and
            // leaves the preview blank.
            if (cameraSource != null) cameraSource.start(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Stopping keeps the source, so a new surface or onResume can start it again.
        if (cameraSource != null) cameraSource.stop();
    }

    /** The detector's reads, from its own thread; the first code read goes to the details screen on the main thread. */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> codigos = detections.getDetectedItems();
        DetalhesCupomLeCuponActivity activity = (DetalhesCupomLeCuponActivity) getActivity();
        // Empty frames are ignored, and so is a frame arriving after the fragment has left its
        // activity.
        if (codigos.size() == 0 || activity == null) return;
        // Of several codes in one frame, only the first is used.
        final String codigo = codigos.valueAt(0).displayValue;
        // isQRCodeLido is read and set only on the main thread here, so frames queued back to back
        // redeem the coupon once.
        activity.runOnUiThread(() -> {
            if (activity.isQRCodeLido) return;
            activity.isQRCodeLido = true;
            activity.resgatarCupom(codigo);
        });
    }

    @Override
    public void release() {
    }
}
