// Stand-in for Google Maps (play-services-maps), which cannot draw or call back here without Play
// services: it keeps what the code puts on the map so that the code reading it runs.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(com.google.android.gms.maps.model.LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> marcadores = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new com.google.android.gms.maps.model.LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions opcoes) {
        Marker marcador = new Marker(opcoes);
        marcadores.add(marcador);
        return marcador;
    }

    public Circle addCircle(CircleOptions opcoes) {
        return new Circle(opcoes);
    }

    public void clear() {
        marcadores.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.alvo, update.zoom < 0 ? camera.zoom : update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        // Moves at once; the real map animates.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /**
     * Ignored here.
     */
    public void setBuildingsEnabled(boolean habilitado) {
    }

    private boolean indoor = true;

    public void setIndoorEnabled(boolean habilitado) {
        indoor = habilitado;
    }

    public boolean isIndoorEnabled() {
        return indoor;
    }

    /**
     * Listener is dropped; map taps never reach it here.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Nothing is drawn here, so the map counts as loaded at once. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    /** The markers the map holds, in the order they were added (stand-in only). */
    public List<Marker> getMarcadores() {
        return new ArrayList<>(marcadores);
    }

    /** A tap on a marker (stand-in only): the listener's answer, as the real map would ask it. */
    public boolean tocarMarcador(Marker marcador) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marcador);
    }
}
