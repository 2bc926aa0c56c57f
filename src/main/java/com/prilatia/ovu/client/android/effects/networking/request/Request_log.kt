/*
 * Adds debug logging around a request Single. debugRequest attaches hooks that log the request
 * details on subscribe, the value or error on termination, and a dispose line afterwards. The
 * private helpers write the header line through Logger and the detail dump through println or
 * dumpValue.
 */
package com.prilatia.ovu.client.android.effects.networking.request

private fun logOnSubscribe(
        url: okhttp3.HttpUrl,
        method: com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod,
        path: String,

        parameters: Map<String, *>?,

        encoding: com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding,

        headers: Map<String, String>?
) {
    // Only this header line goes through Logger; the details below go to standard output via
    // println.
    com.prilatia.ovu.client.android.publics.foundation.Logger.logText("Request $path", isPrimary = true, isVerbose = false)

    println("""    url: $url
    method: $method
    parameters: $parameters
    encoding: $encoding
    headers: $headers
        """)
}

/**
 * The whole decoded value is dumped, so large lists produce large logs.
 */
private fun <T> logOnSuccess(path: String, value: T) {
    com.prilatia.ovu.client.android.publics.foundation.Logger.logText("Success $path", isPrimary = true, isVerbose = false)
    com.prilatia.ovu.client.android.publics.apache.dumpValue(value)
}

private fun logOnError(path: String, error: Throwable) {
    com.prilatia.ovu.client.android.publics.foundation.Logger.logText("Error $path", isPrimary = true, isVerbose = false)
    com.prilatia.ovu.client.android.publics.apache.dumpValue(error)
}

/**
 * Logged without isPrimary, so it is the secondary line of each request.
 */
private fun logOnDispose(path: String) {
    com.prilatia.ovu.client.android.publics.foundation.Logger.logText("Dispose $path", isPrimary = false)
}

/**
 * The headers shown are whatever the caller passes; Request passes only the per-call headers, not
 * the merged ones.
 */
fun <T> io.reactivex.Single<T>.debugRequest(
        url: okhttp3.HttpUrl,
        method: com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod,
        path: String,
        parameters: Map<String, *>?,

        encoding: com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding,

        headers: Map<String, String>?
): io.reactivex.Single<T> = this
        .doOnSubscribe { logOnSubscribe(url, method, path, parameters, encoding, headers) }
        .doOnDispose { logOnDispose(path) }
        .doAfterTerminate { logOnDispose(path) }
        .doOnSuccess { logOnSuccess(path, it) }
        .doOnError { logOnError(path, it) }
