// Stand-in for the AMap SDK's Marker, MarkerOptions, BitmapDescriptor and BitmapDescriptorFactory: plain holders.
package com.amap.api.maps.model

import android.graphics.Bitmap

class Marker internal constructor(options: MarkerOptions) {
    val position: LatLng? = options.position
    val icon: BitmapDescriptor? = options.icon
    var isTop = false
        private set

    fun setToTop() {
        isTop = true
    }
}

class MarkerOptions {
    internal var position: LatLng? = null
    internal var icon: BitmapDescriptor? = null

    fun position(position: LatLng) = apply { this.position = position }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap)
}
