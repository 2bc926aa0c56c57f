// Stand-in for the AMap SDK's AMap (a renderer not served here): keeps the markers and the camera, draws nothing.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions

class AMap internal constructor(internal val view: MapView) {
    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    val uiSettings = UiSettings()
    val projection: Projection get() = Projection(this)

    /** The markers on the map, in the order they were added. */
    val markers: List<Marker> get() = _markers
    private val _markers = ArrayList<Marker>()

    var cameraTarget = LatLng(0.0, 0.0)
        internal set
    var cameraZoom = 0f
        internal set

    private var onMarkerClickListener: OnMarkerClickListener? = null

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        onMarkerClickListener = listener
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { _markers.add(it) }

    fun clear() = _markers.clear()

    fun moveCamera(update: CameraUpdate) = update.applyTo(this)

    /**
     * Applies at once; the real AMap animates the camera over time.
     */
    fun animateCamera(update: CameraUpdate) = update.applyTo(this)

    /** What a tap on the marker does: hands it to the click listener. */
    fun clickMarker(marker: Marker): Boolean = onMarkerClickListener?.onMarkerClick(marker) ?: false
}
