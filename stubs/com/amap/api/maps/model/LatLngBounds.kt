// Stand-in for the AMap SDK's LatLngBounds and its Builder: the smallest box around the points included (none: no box).
package com.amap.api.maps.model

class LatLngBounds(val southwest: LatLng?, val northeast: LatLng?) {
    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng): Builder = apply { points.add(point) }

        fun build() = if (points.isEmpty()) LatLngBounds(null, null) else LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }
}
