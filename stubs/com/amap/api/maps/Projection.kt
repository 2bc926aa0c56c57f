// Stand-in for the AMap SDK's Projection: Web Mercator from the camera of an AMap to its view's pixels.
package com.amap.api.maps

import android.graphics.Point
import com.amap.api.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.tan

class Projection internal constructor(private val map: AMap) {
    /**
     * Plain Web Mercator from the camera target and zoom only; unlike the AMap SDK's projection,
     * map rotation and tilt play no part.
     */
    fun toScreenLocation(latLng: LatLng): Point {
        val point = world(latLng, map.cameraZoom)
        val center = world(map.cameraTarget, map.cameraZoom)
        return Point((point.x - center.x + map.view.width / 2.0).roundToInt(), (point.y - center.y + map.view.height / 2.0).roundToInt())
    }

    internal companion object {
        private fun size(zoom: Float) = 256.0 * 2.0.pow(zoom.toDouble())

        fun world(latLng: LatLng, zoom: Float): WorldPoint {
            val y = ln(tan(PI / 4 + Math.toRadians(latLng.latitude) / 2))
            return WorldPoint((latLng.longitude + 180) / 360 * size(zoom), (1 - y / PI) / 2 * size(zoom))
        }

        fun latLng(x: Double, y: Double, zoom: Float): LatLng {
            val n = PI * (1 - 2 * y / size(zoom))
            return LatLng(Math.toDegrees(2 * atan(exp(n)) - PI / 2), x / size(zoom) * 360 - 180)
        }
    }
}

internal class WorldPoint(val x: Double, val y: Double)
