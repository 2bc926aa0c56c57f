/*
 * Builds typed RxJava calls against a JSON server. Each of model, list and void waits for
 * getBaseURL, appends path to it, passes the merged headers and a decode lambda to modelRequest,
 * and decodes the body through decodeStrategy. Any failure is pushed into the errors relay and
 * then still reaches the subscriber, with debugRequest logging the call's lifecycle. The three
 * functions differ only in which modelRequest call and decoder they use.
 */
package com.prilatia.ovu.client.android.effects.networking.request

import com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod
import com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding
import com.prilatia.ovu.client.android.publics.networking.alamofire.URLEncoding
import com.prilatia.ovu.client.android.publics.networking.modelrequest.list
import com.prilatia.ovu.client.android.publics.networking.modelrequest.model
import com.prilatia.ovu.client.android.publics.networking.modelrequest.void
import io.reactivex.Single
import okhttp3.HttpUrl

//* 封装的额外属性
class Request(
        //* 获取基础 URL
        val getBaseURL: io.reactivex.Single<okhttp3.HttpUrl>,

        //* 解析json
        val decodeStrategy: com.prilatia.ovu.client.android.effects.networking.strategies
                .DecodeStrategy = com.prilatia.ovu.client.android.effects.networking.strategies.DecodeStrategy(),

        //* 获取额外Header
        val getHeaders: (() -> Map<String, String>)?,


        //* 错误通知
        val errors: com.jakewharton.rxrelay2.PublishRelay<Throwable> = com.jakewharton.rxrelay2.PublishRelay.create(),

        //* 请求参数
        val modelRequest: com.prilatia.ovu.client.android.publics.networking.modelrequest.ModelRequest =
                com.prilatia.ovu.client.android.publics.networking.modelrequest.ModelRequest.default
)

// Model
inline fun <reified T : Any> Request.model(
    method: HTTPMethod = HTTPMethod.GET,
    path: String,
    parameters: Map<String, Any>? = null,
    encoding: ParameterEncoding = URLEncoding.default,
    headers: Map<String, String>? = null
): Single<T> {
    // Headers are merged once, when the request is built, not on subscription
    val mergedHeaders = mergeHeaders(headers, getHeaders)
    /**
     * Nothing is sent until getBaseURL emits, so a failing base URL fails the whole Single without
     * touching the network.
     */
    return getBaseURL
        .flatMap { baseURL ->
            val url: HttpUrl = baseURL.newBuilder().addPathSegments(path).build()
            // The reified T has to flow into the decode lambda, which is why model and list are
            // inline; void needs no type and is an ordinary function.
            modelRequest
                .model(
                    method,
                    url,
                    parameters,
                    encoding,
                    mergedHeaders
                ) {
                    // Runs on the raw body string and can throw NetworkingError.CantParsJson or
                    // ResponesError, which surface as this Single's error.
                    decodeStrategy.decodeModel<T>(it)
                }
                .doOnError(errors)
                .debugRequest(
                    url,
                    method,
                    path,
                    parameters,
                    encoding,
                    headers
                )
        }
}

// List
inline fun <reified T : Any> Request.list(
    method: HTTPMethod = HTTPMethod.GET,
    path: String,
    parameters: Map<String, Any>? = null,
    encoding: ParameterEncoding = URLEncoding.default,
    headers: Map<String, String>? = null
): Single<List<T>> {
    // The per-call headers are overridden by getHeaders for duplicate keys, as mergeHeaders folds
    // the provider's map last.
    val mergedHeaders = mergeHeaders(headers, getHeaders)
    // Each slash-separated piece of path is appended as its own segment to the base URL, so path
    // must not start with a full URL.
    return getBaseURL
        .flatMap { baseURL ->
            val url: HttpUrl = baseURL.newBuilder().addPathSegments(path).build()
            // Same pipeline as model, but the body's "data" must be an array.
            modelRequest
                .list(
                    method,
                    url,
                    parameters,
                    encoding,
                    mergedHeaders
                ) {
                    // A null element in the array fails the whole list rather than being skipped.
                    decodeStrategy.decodeList<T>(it)
                }
                .doOnError(errors)
                .debugRequest(
                    url,
                    method,
                    path,
                    parameters,
                    encoding,
                    headers
                )
        }
}

// Void
fun Request.void(
    method: HTTPMethod = HTTPMethod.GET,
    path: String,
    parameters: Map<String, Any>? = null,
    encoding: ParameterEncoding = URLEncoding.default,
    headers: Map<String, String>? = null
): Single<Unit> {
    // Same header merge as model and list.
    val mergedHeaders = mergeHeaders(headers, getHeaders)
    // Emits Unit on success, so callers only learn whether the call succeeded.
    return getBaseURL
        .flatMap { baseURL ->
            val url: HttpUrl = baseURL.newBuilder().addPathSegments(path).build()
            // Used for calls whose "data" is ignored.
            modelRequest
                .void(
                    method,
                    url,
                    parameters,
                    encoding,
                    mergedHeaders
                ) {
                    // Only validates the code and msg envelope; any "data" is discarded.
                    decodeStrategy.decode(it)
                }
                .doOnError(errors)
                .debugRequest(
                    url,
                    method,
                    path,
                    parameters,
                    encoding,
                    headers
                )
        }
}
