/*
 * Runs a photo screen on the android.hardware.Camera API over a SurfaceView. onCreate wires the
 * buttons; a caller then starts iniciarCamera, which asks for the camera permission if needed,
 * opens the camera facing the chosen way and starts the preview once the surface exists. Taking a
 * photo decodes the JPEG bytes into fotoAtual and swaps the take button for save and discard.
 * Saving hands the bitmap to salvarFoto, which a subclass extends and which has to end in
 * fotoSalva to bring the preview back. onPause releases the camera and flags it for onResume to
 * reopen.
 */
package br.com.norvolin.genericos.controllers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import br.com.norvolin.modulofinanceiro.databinding.ActivityCameraViewBinding;

/**
 * A camera screen that takes a series of photos: take, then save or discard each one, with the
 * counters of taken, minimum and maximum photos. Subclasses decide what saving a photo and finishing
 * mean.
 */
@SuppressWarnings("deprecation")
public class CameraGenerica extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Tags the permission request so onRequestPermissionsResult can tell its answer apart.
     */
    private static final int REQUEST_CODE_CAMERA = 7;

    protected ActivityCameraViewBinding binding;
    private Camera camera;
    private boolean selfie;
    private Bitmap fotoAtual;
    /**
     * configurarLayoutPadrao shows all three counters, and tirarFoto refuses once taken reaches
     * the maximum; they start at 0, so nothing can be taken until a maximum above zero is set.
     */
    private int totalMinimoFotos;
    private int totalFotosTiradas;
    private int totalMaximoFotos;
    /**
     * True while a takePicture is in flight, so repeated taps do not start a second capture.
     */
    private boolean capturando;
    /**
     * Set by onPause only when it released an open camera, so onResume reopens just a camera that
     * was in use.
     */
    private boolean reabrirCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCameraViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.surfaceView.getHolder().addCallback(this);
        binding.botaoTirarFoto.setOnClickListener(v -> tirarFoto());
        binding.botaoDescartarFoto.setOnClickListener(v -> descartarFoto());
        binding.botaoSalvarFoto.setOnClickListener(v -> {
            // Saving needs a pending photo; the progress bar stays on until fotoSalva hides it.
            if (fotoAtual != null) {
                binding.progressbarSalvarFoto.setVisibility(View.VISIBLE);
                salvarFoto(fotoAtual);
            }
        });
        binding.botaoFinalizar.setOnClickListener(v -> finalizar());
        // The eye toggles the guide overlay; INVISIBLE keeps its space in the layout.
        binding.olho.setOnClickListener(v -> binding.constraintLayoutGuiaFoto.setVisibility(
                binding.constraintLayoutGuiaFoto.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE));
    }

    public void setTotalMinimoFotos(int totalMinimoFotos) {
        this.totalMinimoFotos = totalMinimoFotos;
    }

    public void setTotalFotosTiradas(int totalFotosTiradas) {
        this.totalFotosTiradas = totalFotosTiradas;
    }

    public void setTotalMaximoFotos(int totalMaximoFotos) {
        this.totalMaximoFotos = totalMaximoFotos;
    }

    public int getTotalMinimoFotos() {
        return totalMinimoFotos;
    }

    public int getTotalFotosTiradas() {
        return totalFotosTiradas;
    }

    public int getTotalMaximoFotos() {
        return totalMaximoFotos;
    }

    /** Shows the counters and the take button, with no photo pending. */
    public void configurarLayoutPadrao() {
        binding.totalFotos.setText(String.format("Fotos: %d", totalFotosTiradas));
        binding.minFotos.setText(String.format("Mínimo: %d", totalMinimoFotos));
        binding.maxFotos.setText(String.format("Máximo: %d", totalMaximoFotos));
        mostrarPrevia(false);
    }

    /** The caption of the photo asked for and the frame, an image address, that guides it. */
    public void configurarLayoutRevistoria(String legenda, String molduraFoto) {
        binding.legenda.setText(legenda);
        if (!TextUtils.isEmpty(molduraFoto)) {
            Picasso.get().load(molduraFoto).into(binding.guiaMoldura);
        }
    }

    public void iniciarCamera(boolean selfie) {
        this.selfie = selfie;
        // Without the permission this only asks and returns; abrirCamera then runs from
        // onRequestPermissionsResult if the permission is granted, and nothing opens if it is
        // denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            return;
        }
        abrirCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted, hence the length check.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            abrirCamera();
        }
    }

    private void abrirCamera() {
        try {
            int facing = selfie ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Opens the first camera whose facing matches, e.g. the front one for a selfie.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            // With no match, Camera.open() takes the first back camera and returns null on a
            // device without one.
            if (camera == null) camera = Camera.open();
            iniciarPrevia();
        } catch (Exception e) {
            // A failure to open, such as the camera being in use, is only logged; camera then
            // stays null, and tirarFoto returns at once.
            e.printStackTrace();
        }
    }

    private void iniciarPrevia() {
        try {
            // Starts only when both a camera and a surface exist; surfaceCreated and
            // surfaceChanged call this again, so it works whichever comes first.
            if (camera != null && binding.surfaceView.getHolder().getSurface() != null) {
                camera.setPreviewDisplay(binding.surfaceView.getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tirarFoto() {
        // E.g. with a maximum of 5 and 5 taken, the tap is ignored.
        if (camera == null || capturando || totalFotosTiradas >= totalMaximoFotos) return;
        capturando = true;
        // The third callback receives the JPEG bytes; taking a picture stops the preview, which
        // descartarFoto or fotoSalva restarts.
        camera.takePicture(null, null, (dados, cam) -> {
            capturando = false;
            // Bytes that do not decode give null, and the screen then stays in take mode.
            fotoAtual = dados == null ? null : BitmapFactory.decodeByteArray(dados, 0, dados.length);
            if (fotoAtual != null) {
                binding.imagemPreviewTemporaria.setImageBitmap(fotoAtual);
                mostrarPrevia(true);
            }
        });
    }

    private void descartarFoto() {
        fotoAtual = null;
        mostrarPrevia(false);
        iniciarPrevia();
    }

    private void mostrarPrevia(boolean previa) {
        binding.imagemPreviewTemporaria.setVisibility(previa ? View.VISIBLE : View.GONE);
        binding.botaoSalvarFoto.setVisibility(previa ? View.VISIBLE : View.GONE);
        binding.botaoDescartarFoto.setVisibility(previa ? View.VISIBLE : View.GONE);
        binding.botaoTirarFoto.setVisibility(previa ? View.GONE : View.VISIBLE);
    }

    /** Counts the photo; a subclass keeps it where it needs it, then calls fotoSalva(). */
    public void salvarFoto(Bitmap bitmap) {
        // The count rises as soon as saving starts, e.g. 2 becomes 3, but the labels change only
        // when fotoSalva redraws them.
        totalFotosTiradas++;
    }

    /** The saved photo leaves the preview and the counters show it. */
    public void fotoSalva() {
        binding.progressbarSalvarFoto.setVisibility(View.GONE);
        fotoAtual = null;
        configurarLayoutPadrao();
        // Needed because takePicture left the preview stopped.
        iniciarPrevia();
    }

    public void finalizar() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reabrirCamera) {
            reabrirCamera = false;
            abrirCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Releasing on pause frees the camera for other apps; capturando is reset so a capture
            // cut short cannot leave tirarFoto blocked.
            camera.release();
            camera = null;
            capturando = false;
            reabrirCamera = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if it is still held.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        iniciarPrevia();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        iniciarPrevia();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Only the preview stops; the camera stays open and the next surfaceCreated restarts the
        // preview.
        if (camera != null) camera.stopPreview();
    }
}
