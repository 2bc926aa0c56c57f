/*
 * Face-ID result with a code, a message and optional token and delta strings, converted to and
 * from JSON.
 */
package com.prilatia.ovu.client.android.services.channels.faceid.models

data class FaceIDOutput(
    val code: Int,
    val message: String,
    val bizToken: String? = null,
    val deltaData: String? = null
){
    fun toJson(): String = klaxon.toJsonString(this)
    companion object {
        fun fromJson(json: String) = klaxon.parse<FaceIDOutput>(json)
    }
}
