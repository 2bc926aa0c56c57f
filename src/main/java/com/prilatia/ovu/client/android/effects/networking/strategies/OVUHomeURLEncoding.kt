/*
 * Serializes request parameters into a single URL-encoded field. For example, {id:1} becomes
 * params={"data":{"id":1}}, with the value a JSON string. Null parameters produce no field at all.
 */
package com.prilatia.ovu.client.android.effects.networking.strategies

import com.beust.klaxon.JsonObject
import com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod

class OVUHomeURLEncoding: com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding {
    companion object {
        /**
         * One shared instance, created on first access.
         */
        val default: OVUHomeURLEncoding by lazy { OVUHomeURLEncoding() }
    }

    override fun encode(
            builder: okhttp3.Request.Builder,
            method: HTTPMethod,
            parameters: Map<String, *>?
    ): okhttp3.Request.Builder {
        var wrappedParameters: Map<String, *>? = null
        // Nested values go through JsonObject.toJsonString, so they must be types Klaxon can
        // render.
        parameters?.let { wrappedParameters = mapOf("params" to JsonObject(mapOf("data" to it)).toJsonString()) }
        return com.prilatia.ovu.client.android.publics.networking.alamofire.URLEncoding.default
                .encode(builder, method, wrappedParameters)
    }
}
