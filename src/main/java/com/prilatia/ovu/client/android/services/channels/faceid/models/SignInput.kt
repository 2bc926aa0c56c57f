/*
 * Signing inputs (key, secret, current and expiry times) converted to and from JSON with the
 * shared Klaxon instance.
 */
package com.prilatia.ovu.client.android.services.channels.faceid.models

data class SignInput(
    val appKey: String,
    val secret: String,
    val currentTime: Long,
    val expireTime: Long
) {
    fun toJson(): String = klaxon.toJsonString(this)

    companion object {
        fun fromJson(json: String) = klaxon.parse<SignInput>(json)
    }
}
