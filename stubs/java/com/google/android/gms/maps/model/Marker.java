// Stand-in for Google Maps (play-services-maps), which cannot draw or call back here without Play
// services: it keeps what the code puts on the map so that the code reading it runs.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions opcoes;

    public Marker(MarkerOptions opcoes) {
        this.opcoes = opcoes;
    }

    public LatLng getPosition() {
        return opcoes.posicao;
    }

    public String getTitle() {
        return opcoes.titulo;
    }

    public String getSnippet() {
        return opcoes.snippet;
    }

    /**
     * Does nothing in this stub.
     */
    public void showInfoWindow() {
    }
}
