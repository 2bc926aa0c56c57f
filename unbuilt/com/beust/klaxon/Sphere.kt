/*
 * Describes a sphere and returns the distance along a ray to its nearest hit, or 0.0 on a miss.
 */
package com.beust.klaxon

import kotlin.math.sqrt

data class Sphere(
    val rad: Double,       // radius
    val position: Vec,       // position
    val emission: Vec,       // emission color
    val color: Vec,            // diffuse color
    val reflection: Refl       // reflect types
) {
    fun intersect(r: Ray): Double {
        val op: Vec = position - r.o
        val b: Double = op.dot(r.d)
        var det = b * b - op.dot(op) + rad * rad
        if (det < 0) {
            return 0.0
        } else {
            det = sqrt(det)
        }
        // Origin at zero, direction (1,0,0), center (5,0,0), radius 1: b is 5, det is 1, t is 4.
        val t = b - det
        return if (t > 1e-4) t else {
            val t2 = b + det
            if (t2 > 1e-4) t2 else 0.0
        }
    }
}
