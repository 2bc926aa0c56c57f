/*
 * Carries an event name and a string-to-string info map, converted to and from JSON by one shared
 * Klaxon instance.
 */
package com.prilatia.ovu.client.android.services.channels.umeng.models

import com.beust.klaxon.Klaxon

private val klaxon = Klaxon()

data class UmengEventInput(val name: String, val info: Map<String, String>) {
    companion object {
        fun fromJson(json: String): UmengEventInput {
            return klaxon.parse<UmengEventInput>(json)!!
        }
    }

    fun toJson() = klaxon.toJsonString(this)
}
