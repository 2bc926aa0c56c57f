/*
 * Holds the parameters of a card-detection request and converts them to and from JSON with the
 * shared Klaxon instance.
 */
package com.prilatia.ovu.client.android.services.channels.faceid.models

data class DetectUserCardInput(
    val sign: String,
    val signVersion: String,
    val screenDirection: Int,
    val captureImage: Int
) {
    fun toJson(): String = klaxon.toJsonString(this)

    companion object {
        // Klaxon matches JSON keys to constructor parameters by name.
        fun fromJson(json: String) = klaxon.parse<DetectUserCardInput>(json)
    }
}
