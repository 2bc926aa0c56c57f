/*
 * Holds QR parameters with every field optional, converting them to and from JSON through one
 * shared Klaxon instance.
 */
package com.prilatia.ovu.client.android.services.channels.opendoor.models

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import java.io.StringReader

private val klaxon = Klaxon()

data class QrAuthData (
    val keys: String? = null,
    val cutOffTime: String? = null,
    val prefix: String? = null,
    val qrValidMin: String? = null,
    val authData: String? = null,
    val authFlag: Int? = null
) {
    fun toJson(): String = klaxon.toJsonString(this)

    companion object {
        fun fromJson(json: String): QrAuthData? {
            // A top-level JSON value that is not an object fails the cast and throws.
            return klaxon.parseFromJsonObject<QrAuthData>(klaxon.parser(QrAuthData::class).parse(StringReader(json)) as JsonObject)
        }
    }
}
