/*
 * Lists the association's benefits and checks a partner's QR code against the chosen one. onCreate
 * sets up the toolbar and list and asks RepositorioBeneficio for the benefits; the answer comes
 * back in retornoBeneficios through BusProvider, registered from onStart to onStop. Tapping a card
 * stores its benefit and gets camera permission. Then a QR-only detector and camera source are
 * built, and the preview starts whenever the surface exists. pararLeituraQRCode hides the scanner,
 * clears the selection and releases both objects; it runs on back, on destroy and after a match.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.norvolin.genericos.controllers.BaseActivity;
import br.com.norvolin.genericos.util.BusProvider;
import br.com.norvolin.genericos.util.Globals;
import br.com.norvolin.genericos.util.Localizacao;
import br.com.norvolin.genericos.util.Retorno;
import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.adapters.AdapterListaCardBeneficios;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseEntradaBeneficios;
import br.com.norvolin.modulobeneficios.repositorio.RepositorioBeneficio;
import br.com.norvolin.modulobeneficios.repositorio.eventos.BeneficiosEvento;

/**
 * The association's benefits. Tapping one opens the camera to read the partner's QR code: the barcode
 * detector hands what it reads to receiveDetections, and a code holding the chosen benefit's Id opens
 * SucessoLeituraQRCodeActivity with the benefit as Gson JSON in "Beneficio".
 */
public class BeneficiosActivity extends BaseActivity implements View.OnClickListener, Detector.Processor<Barcode>, SurfaceHolder.Callback {

    /**
     * Request code checked in onRequestPermissionsResult to pick out this camera request from any
     * other.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 40;

    private AppCompatTextView textoNenhumBeneficio;
    private FrameLayout frameLeituraQRCode;
    private SurfaceView surfaceLeituraQRCode;
    private AppCompatTextView textoLeituraQRCode;

    private AdapterListaCardBeneficios _adapterBeneficios;
    private Globals _globals;
    private final Gson _gson = new Gson();
    /** The benefit whose QR code is being read; null when no reading runs. */
    private ClasseBeneficio _beneficioSelecionado;
    /**
     * Created in iniciarLeituraQRCode and released and nulled in pararLeituraQRCode; the surface
     * callbacks check cameraSource for null before using it.
     */
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficios);
        getWindow().setStatusBarColor(corPrimaria);
        _globals = new Globals(this);

        // An exception here is only printed, so views assigned after the failing line stay null
        // and the benefits are not requested.
        try {
            // The title is the benefit module's configured app description; a null or empty one
            // falls back to "Benefícios".
            String titulo = _globals.consultarDadosAssociacao().getModulosPadroes().getMODULO_BENEFICIO().DescricaoApp;
            Toolbar toolbar = findViewById(R.id.toolbar_modal);
            ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(TextUtils.isEmpty(titulo) ? "Benefícios" : titulo);
            toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.icone_voltar));
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
            findViewById(R.id.linearToolbarModal).setBackgroundColor(corPrimaria);

            textoNenhumBeneficio = findViewById(R.id.textoNenhumBeneficio);
            frameLeituraQRCode = findViewById(R.id.frameLeituraQRCode);
            surfaceLeituraQRCode = findViewById(R.id.surfaceLeituraQRCode);
            textoLeituraQRCode = findViewById(R.id.textoLeituraQRCode);
            // Registering the callback lets surfaceCreated and surfaceDestroyed start and stop the
            // preview as the surface comes and goes.
            surfaceLeituraQRCode.getHolder().addCallback(this);

            RecyclerView recyclerBeneficios = findViewById(R.id.recyclerBeneficios);
            recyclerBeneficios.setLayoutManager(new LinearLayoutManager(this));
            // Starts empty until retornoBeneficios fills it; the activity itself is the listener
            // every card calls.
            _adapterBeneficios = new AdapterListaCardBeneficios(this, new ArrayList<>(), this);
            recyclerBeneficios.setAdapter(_adapterBeneficios);

            consultarBeneficios();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with desRegistrar in onStop, so retornoBeneficios is registered only while the
        // activity is started.
        BusProvider.registrar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.desRegistrar();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera and detector if a reading is still open when the activity ends.
        pararLeituraQRCode();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the scanner is shown, back only closes it and stays on the list; otherwise the
        // activity closes as usual.
        if (frameLeituraQRCode.getVisibility() == View.VISIBLE) {
            pararLeituraQRCode();
        } else {
            super.onBackPressed();
        }
    }

    private void consultarBeneficios() {
        mostrarProgress(R.id.progressViewPadrao);
        // The position is read once here and sent as text through String.valueOf, next to an empty
        // category list.
        Localizacao localizacao = new Localizacao(this);
        ClasseEntradaBeneficios entradaBeneficios = new ClasseEntradaBeneficios();
        entradaBeneficios.setCodigoAssociacao(_globals.consultarCodigoAssociacaoPadrao());
        entradaBeneficios.setListaCategorias(new ArrayList<>());
        entradaBeneficios.setCpfAssociado(_globals.consultarLogin());
        entradaBeneficios.setSessaoAplicativo(_globals.consultarEntradaSessaoAplicativo());
        entradaBeneficios.setLatitudeUsuario(String.valueOf(localizacao.getLatitude()));
        entradaBeneficios.setLongitudeUsuario(String.valueOf(localizacao.getLongitude()));
        new RepositorioBeneficio(this).consultarBeneficios(entradaBeneficios, false);
    }

    @Retorno
    public void retornoBeneficios(BeneficiosEvento beneficiosEvento) {
        // Hidden first so the progress goes away on every outcome, including the catch below.
        esconderProgress(R.id.progressViewPadrao);
        try {
            if (beneficiosEvento.mensagemErro != null) {
                Toast.makeText(this, beneficiosEvento.mensagemErro, Toast.LENGTH_LONG).show();
            } else if (beneficiosEvento.retornoBeneficios.get("Sucesso").getAsBoolean()) {
                JsonElement lista = beneficiosEvento.retornoBeneficios.get("RetornoLista");
                // A missing or JSON-null RetornoList counts as no benefits and shows the empty
                // message rather than an error. Arrays.asList gives a fixed-size list, which the
                // adapter only reads.
                List<ClasseBeneficio> beneficios = lista == null || lista.isJsonNull()
                        ? new ArrayList<>() : Arrays.asList(_gson.fromJson(lista, ClasseBeneficio[].class));
                _adapterBeneficios.atualizarItens(beneficios);
                textoNenhumBeneficio.setVisibility(beneficios.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                Toast.makeText(this, beneficiosEvento.retornoBeneficios.get("RetornoErro").getAsString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possível buscar os benefícios, favor tentar novamente!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // A benefit card: read its partner's QR code, asking for the camera first.
    @Override
    public void onClick(View view) {
        // Only benefit cards carry a ClasseBeneficio tag, so clicks from any other view stop here.
        if (!(view.getTag() instanceof ClasseBeneficio)) return;
        // Stored before the permission prompt because the answer arrives later in
        // onRequestPermissionsResult, and iniciarLeituraQRCode then needs the benefit's company.
        _beneficioSelecionado = (ClasseBeneficio) view.getTag();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarLeituraQRCode();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) return;
        // An empty result array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            iniciarLeituraQRCode();
        } else {
            // Cleared on refusal so the selection stays null while no reading runs.
            _beneficioSelecionado = null;
            Toast.makeText(this, "Permita o uso da câmera para ler o QR Code do parceiro.", Toast.LENGTH_LONG).show();
        }
    }

    private void iniciarLeituraQRCode() {
        textoLeituraQRCode.setText(String.format("Aponte a câmera para o QR Code de %s", _beneficioSelecionado.getEmpresa()));
        frameLeituraQRCode.setVisibility(View.VISIBLE);
        try {
            // Limiting the formats to QR_CODE keeps other barcodes from reaching
            // receiveDetections.
            barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
            barcodeDetector.setProcessor(this);
            cameraSource = new CameraSource.Builder(this, barcodeDetector).setAutoFocusEnabled(true).build();
            // The preview starts when its surface exists; a surface already there is used now.
            if (surfaceLeituraQRCode.getHolder().getSurface() != null && surfaceLeituraQRCode.getHolder().getSurface().isValid()) {
                surfaceCreated(surfaceLeituraQRCode.getHolder());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The frame is already visible at this point, so back closes it.
            Toast.makeText(this, "Não foi possível abrir a câmera.", Toast.LENGTH_LONG).show();
        }
    }

    private void pararLeituraQRCode() {
        // The selection is cleared here, so a validation already queued on the main thread finds
        // no benefit and returns without acting.
        frameLeituraQRCode.setVisibility(View.GONE);
        _beneficioSelecionado = null;
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
        if (barcodeDetector != null) {
            barcodeDetector.release();
            barcodeDetector = null;
        }
    }

    /**
     * Permission is not checked here because cameraSource exists only after iniciarLeituraQRCode,
     * which runs only once camera permission is granted.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            // Called both by the holder and directly from iniciarLeituraQRCode; with no reading
            // open, a new surface starts nothing.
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
        // Stops the preview but keeps cameraSource, so a later surface restarts it through
        // surfaceCreated.
        if (cameraSource != null) cameraSource.stop();
    }

    /** The detector's reads, from its own thread; the first code read is judged on the main thread. */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> codigos = detections.getDetectedItems();
        // Called for each frame the detector processes, so frames with no code are ignored, while
        // a wrong code shows its toast again each time it is read.
        if (codigos.size() == 0) return;
        // When several codes are in view at once, only the one at index 0 is judged.
        final String valor = codigos.valueAt(0).displayValue;
        // The toast, the read of _beneficioSelecionado and any stop all happen on the main thread,
        // where pararLeituraQRCode also runs.
        runOnUiThread(() -> validarQRCode(valor));
    }

    @Override
    public void release() {
    }

    private void validarQRCode(String valor) {
        // Kept in a local because pararLeituraQRCode below clears the field before the benefit is
        // sent on.
        ClasseBeneficio beneficio = _beneficioSelecionado;
        if (beneficio == null) return;
        // The code must equal the Id as plain decimal text: Id 125 matches only "125", not "0125"
        // or " 125".
        if (!String.valueOf(beneficio.getId()).equals(valor)) {
            Toast.makeText(this, String.format("Este QR Code não é de %s.", beneficio.getEmpresa()), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stopped before the next screen opens so that later reads already queued do nothing.
        pararLeituraQRCode();
        Intent intent = new Intent(this, SucessoLeituraQRCodeActivity.class);
        // The whole benefit travels as Gson JSON under "Beneficio", so the next screen can rebuild
        // it with the same field names.
        intent.putExtra("Beneficio", _gson.toJson(beneficio));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }
}
