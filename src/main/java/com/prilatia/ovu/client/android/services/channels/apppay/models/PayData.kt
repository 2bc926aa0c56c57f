/*
 * Holds payment parameters as nullable strings and converts them to and from JSON through one
 * shared Klaxon instance, so fields absent from the parsed JSON keep their null defaults.
 */
package com.prilatia.ovu.client.android.services.channels.apppay.models

import com.beust.klaxon.JsonObject
import com.beust.klaxon.Klaxon
import java.io.StringReader

data class PayData (
    val qrCode: String? = null,
    val payDataPackage: String? = null,
    val appid: String? = null,
    val sign: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val tn: String? = null

) {
    fun toJson() = klaxon.toJsonString(this)

    companion object {
        // The cast throws ClassCastException when the top-level JSON is not an object.
        public fun fromJson(json: String) = klaxon.parseFromJsonObject<PayData>(
            klaxon.parser(PayData::class).parse(StringReader(json)) as JsonObject
        )
    }
}

internal val klaxon = Klaxon()
