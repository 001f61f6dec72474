/*
 * Builds a camera update that frames the BordasBrasil bounds with zero padding, creating a new
 * update on each invoke call.
 */
package br.com.norvolin.modulorastreamentologica.controllers.principal

import br.com.norvolin.modulorastreamentologica.utils.BordasBrasil
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory

private object CameraUpdateBrasil : () -> CameraUpdate {
    override fun invoke(): CameraUpdate {
        return CameraUpdateFactory.newLatLngBounds(
            BordasBrasil.latLng, 0
        )
    }
}
