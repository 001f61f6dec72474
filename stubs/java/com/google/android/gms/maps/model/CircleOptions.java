// Stand-in for Google Maps (play-services-maps), which cannot draw or call back here without Play
// services: it keeps what the code puts on the map so that the code reading it runs.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng centro;
    double raio;
    int corPreenchimento;
    int corBorda;

    public CircleOptions center(LatLng centro) {
        this.centro = centro;
        return this;
    }

    public CircleOptions radius(double raio) {
        this.raio = raio;
        return this;
    }

    public CircleOptions fillColor(int cor) {
        this.corPreenchimento = cor;
        return this;
    }

    public CircleOptions strokeColor(int cor) {
        this.corBorda = cor;
        return this;
    }
}
