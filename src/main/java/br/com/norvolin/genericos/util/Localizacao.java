/*
 * Keeps the device's latest position and, for a context that listens, its approximate address. The
 * constructor seeds the position from the GPS and network providers' last known readings.
 * solicitarLocalizacao() then registers this object for updates from every enabled provider.
 * onLocationChanged stores each position and, when a listener exists, geocodes it on the shared
 * single-thread executor before posting the address back to the main thread. The volatile
 * localizacao field is the state that thread and the worker share; with no reading yet, latitude
 * and longitude read as 0.
 */
package br.com.norvolin.genericos.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import br.com.norvolin.genericos.objetodominio.ClasseEndereco;

/**
 * The device's position from the GPS and network providers. A context that implements
 * LocalizacaoListener hears of every new position with its approximate address.
 */
public class Localizacao implements LocationListener {

    public interface LocalizacaoListener {
        void AtualizarLocalizacao(ClasseEndereco endereco);
    }

    /**
     * Passed to requestPermissions, so the activity's onRequestPermissionsResult receives it back
     * as the request code.
     */
    private static final int REQUEST_CODE_LOCALIZACAO = 3;

    private final Context context;
    private final LocationManager locationManager;
    private final LocalizacaoListener listener;
    /** The one worker for the app's geocoder lookups, which block on the network. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Brings the listener call back to the main thread, since the address is built on the
     * executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the main thread writes it and the executor's geocoding reads it.
     */
    private volatile Location localizacao;

    public Localizacao(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Null when the context does not implement the interface; onLocationChanged then only
        // stores the position.
        this.listener = context instanceof LocalizacaoListener ? (LocalizacaoListener) context : null;
        getLocalizacao();
    }

    /** The newest position a provider knows, or null. */
    @SuppressLint("MissingPermission")
    public Location getLocalizacao() {
        // Without fine or coarse permission the providers are not asked, and the cached value,
        // possibly null, is returned.
        if (!isPermissaoConcedida()) return localizacao;
        for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location ultima = locationManager.getLastKnownLocation(provedor);
            // Keeps the most recent reading by time: a GPS reading at t=1000 and a network one at
            // t=2000 leave the network one, and equal times keep the one already held.
            if (ultima != null && (localizacao == null || ultima.getTime() > localizacao.getTime())) {
                localizacao = ultima;
            }
        }
        return localizacao;
    }

    public double getLatitude() {
        return localizacao != null ? localizacao.getLatitude() : 0;
    }

    public double getLongitude() {
        return localizacao != null ? localizacao.getLongitude() : 0;
    }

    @SuppressLint("MissingPermission")
    public void solicitarLocalizacao() {
        if (!isPermissaoConcedida()) return;
        // Only enabled providers are used; each reports at most every 5000 ms and after 10 m of
        // movement, with callbacks on the main looper.
        for (String provedor : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provedor, 5000, 10, this, Looper.getMainLooper());
        }
    }

    public void pararSolicitacaoLocalizacao() {
        locationManager.removeUpdates(this);
    }

    public void stopGPS() {
        pararSolicitacaoLocalizacao();
    }

    public boolean verificarGpsAtivo() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Unlike isPermissaoConcedida, this accepts only fine location, and it checks the given
     * activity rather than the stored context.
     */
    public boolean isPermissaoDeLocalizacaoConcedida(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void obterPermissaoDeLocalizacaoFinal(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCALIZACAO);
    }

    /** The address the geocoder gives for the current position; empty fields when it gives none. */
    public ClasseEndereco buscarEnderecoAproximadoLatitudeLongitude() {
        // Refreshes the position first; the geocoder call blocks, which is why onLocationChanged
        // runs this on the executor.
        getLocalizacao();
        try {
            List<Address> enderecos = new Geocoder(context, Locale.getDefault()).getFromLocation(getLatitude(), getLongitude(), 1);
            if (enderecos != null && !enderecos.isEmpty()) {
                Address a = enderecos.get(0);
                return new ClasseEndereco(a.getThoroughfare(), a.getSubThoroughfare(), a.getSubLocality(), a.getLocality(),
                        a.getAdminArea(), a.getCountryName(), a.getPostalCode(), getLatitude(), getLongitude());
            }
        } catch (Exception e) {
            // Any failure of the lookup falls through to the empty-field address below.
            e.printStackTrace();
        }
        return new ClasseEndereco("", "", "", "", "", "", "", getLatitude(), getLongitude());
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        localizacao = location;
        if (listener == null) return;
        // One worker thread runs the lookups in order, so addresses reach the listener in the
        // order the positions came.
        executor.execute(() -> {
            ClasseEndereco endereco = buscarEnderecoAproximadoLatitudeLongitude();
            handler.post(() -> listener.AtualizarLocalizacao(endereco));
        });
    }

    /**
     * Either permission is enough for reading positions here.
     */
    private boolean isPermissaoConcedida() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
