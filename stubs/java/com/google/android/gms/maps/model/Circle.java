// Stand-in for Google Maps (play-services-maps), which cannot draw or call back here without Play
// services: it keeps what the code puts on the map so that the code reading it runs.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions opcoes;

    public Circle(CircleOptions opcoes) {
        this.opcoes = opcoes;
    }

    public LatLng getCenter() {
        return opcoes.centro;
    }

    public double getRadius() {
        return opcoes.raio;
    }
}
