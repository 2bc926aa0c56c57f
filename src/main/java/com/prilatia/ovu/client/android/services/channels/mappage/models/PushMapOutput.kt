/*
 * Result of pushMap, made of a kind and optional Data, converted to and from JSON through the
 * shared Klaxon.
 */
package com.prilatia.ovu.client.android.services.channels.mappage.models

data class PushMapOutput(val kind: String? = null, val data: Data? = null) {
    fun toJson() = klaxon.toJsonString(this)

    companion object {
        fun fromJson(json: String) = klaxon.parse<PushMapOutput>(json)
    }
}
