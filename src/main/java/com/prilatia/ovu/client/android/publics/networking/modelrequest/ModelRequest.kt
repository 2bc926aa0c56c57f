/*
 * Wraps a SessionManager so each request goes through rxJson and its String body is turned into a
 * typed result by a caller-supplied decode function inside a Single. The three extension functions
 * share the same request parameters and differ only in the result they declare: one value, a list,
 * or Unit. A shared instance built on the default SessionManager is created lazily.
 */
package com.prilatia.ovu.client.android.publics.networking.modelrequest

import com.prilatia.ovu.client.android.publics.networking.alamofire.SessionManager
import com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod
import com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding
import com.prilatia.ovu.client.android.publics.networking.alamofire.URLEncoding
import com.prilatia.ovu.client.android.publics.networking.rxalamofire.rxJson
import io.reactivex.Single
import okhttp3.HttpUrl

class ModelRequest(
    val sessionManager: SessionManager
) {
    companion object {
        /**
         * Created on first access and then reused; Kotlin's default lazy mode synchronizes that
         * first creation.
         */
        val default by lazy { ModelRequest(SessionManager.default) }
    }
}

/**
 * Defaults to a GET with URL encoding; if decode throws, the map step turns that exception into an
 * error of the returned Single.
 */
fun <T> ModelRequest.model(
    method: HTTPMethod = HTTPMethod.GET,
    url: HttpUrl,
    parameters: Map<String, Any>? = null,
    encoding: ParameterEncoding = URLEncoding.default,
    headers: Map<String, String>? = null,
    decode: (String) -> T
): Single<T> = sessionManager.rxJson(method, url, parameters, encoding, headers)
    .map(decode)

fun <T> ModelRequest.list(
    method: HTTPMethod = HTTPMethod.GET,
    url: HttpUrl,
    parameters: Map<String, Any>? = null,
    encoding: ParameterEncoding = URLEncoding.default,
    headers: Map<String, String>? = null,
    decode: (String) -> List<T>
): Single<List<T>> = sessionManager.rxJson(method, url, parameters, encoding, headers)
    .map(decode)

/**
 * decode still receives the body, so it can check the response and fail the Single by throwing,
 * though only Unit is emitted.
 */
fun ModelRequest.void(
    method: HTTPMethod = HTTPMethod.GET,
    url: HttpUrl,
    parameters: Map<String, Any>? = null,
    encoding: ParameterEncoding = URLEncoding.default,
    headers: Map<String, String>? = null,
    decode: (String) -> Unit
): Single<Unit> = sessionManager.rxJson(method, url, parameters, encoding, headers)
    .map(decode)
