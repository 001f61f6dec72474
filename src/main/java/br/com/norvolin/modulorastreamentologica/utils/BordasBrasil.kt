/*
 * A fixed latitude-longitude box, given southwest corner first and then northeast, as LatLngBounds
 * expects.
 */
package br.com.norvolin.modulorastreamentologica.utils

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object BordasBrasil {
    val latLng: LatLngBounds =
        LatLngBounds(LatLng(-33.742374, -74.268112), LatLng(5.271884, -34.729986))
}
