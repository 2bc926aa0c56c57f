// Stand-in for the AMap SDK's CameraUpdate and CameraUpdateFactory: camera changes on a Web Mercator plane.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.min

class CameraUpdate internal constructor(internal val applyTo: (AMap) -> Unit)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate {
        it.cameraTarget = latLng
        it.cameraZoom = zoom
    }

    /** Centres the bounds and zooms so that they fit the view less padding on each side. */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate {
        val southwest = bounds.southwest ?: return@CameraUpdate
        val northeast = bounds.northeast ?: return@CameraUpdate
        val sw = Projection.world(southwest, 0f)
        val ne = Projection.world(northeast, 0f)
        val width = (it.view.width - 2 * padding).toDouble()
        val height = (it.view.height - 2 * padding).toDouble()
        val scale = min(width / maxOf(ne.x - sw.x, 1e-9), height / maxOf(sw.y - ne.y, 1e-9))
        if (scale > 0) it.cameraZoom = log2(scale).toFloat().coerceIn(3f, 20f)
        it.cameraTarget = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)
    }

    /** Moves the camera by a distance in screen pixels. */
    fun scrollBy(x: Float, y: Float) = CameraUpdate {
        val center = Projection.world(it.cameraTarget, it.cameraZoom)
        it.cameraTarget = Projection.latLng(center.x + x, center.y + y, it.cameraZoom)
    }
}
