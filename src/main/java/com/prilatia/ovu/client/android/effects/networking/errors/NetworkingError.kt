/*
 * Sealed networking errors: a response with a code and message, or unparseable JSON; each
 * overrides message.
 */
package com.prilatia.ovu.client.android.effects.networking.errors

sealed class NetworkingError: Exception() {
    data class ResponesError(val code: String, val msg: String) : NetworkingError() {
        override val message: String = msg
    }

    data class CantParsJson(val json: String) : NetworkingError() {
        override val message: String = "无法解析 JSON: $json"
    }
}
