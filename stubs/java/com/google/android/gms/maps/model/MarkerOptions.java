// Stand-in for Google Maps (play-services-maps), which cannot draw or call back here without Play
// services: it keeps what the code puts on the map so that the code reading it runs.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng posicao;
    String titulo;
    String snippet;
    BitmapDescriptor icone;

    public MarkerOptions position(LatLng posicao) {
        this.posicao = posicao;
        return this;
    }

    public MarkerOptions title(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean arrastavel) {
        // Ignored; markers here never drag.
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icone) {
        this.icone = icone;
        return this;
    }
}
