// Stand-in for Google Maps (play-services-maps), which cannot draw or call back here without Play
// services: it keeps what the code puts on the map so that the code reading it runs.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds limites, int padding) {
        // Padding ignored; zoom unchanged, not fitted to bounds.
        return new CameraUpdate(limites);
    }
}
