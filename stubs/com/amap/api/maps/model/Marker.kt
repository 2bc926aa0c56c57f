// Stand-in for the AMap SDK's Marker, MarkerOptions, BitmapDescriptor and BitmapDescriptorFactory: plain holders.
package com.amap.api.maps.model

import android.graphics.Bitmap

class Marker internal constructor(options: MarkerOptions) {
    val position: LatLng? = options.position
    var isTop = false
        private set

    fun setToTop() {
        isTop = true
    }
}

class MarkerOptions {
    internal var position: LatLng? = null

    fun position(position: LatLng) = apply { this.position = position }

    /**
     * Drops the icon, unlike the AMap SDK, where the marker is drawn with it.
     */
    fun icon(icon: BitmapDescriptor) = this
}

class BitmapDescriptor internal constructor()

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor()
}
