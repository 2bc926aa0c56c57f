/*
 * Wraps one OkHttp call from SessionManager.request in an RxJava Single that emits the response
 * body as text. The call is built and enqueued again for each subscription, and disposing the
 * Single cancels it.
 */
package com.prilatia.ovu.client.android.publics.networking.rxalamofire

import com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod
import com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding
import com.prilatia.ovu.client.android.publics.networking.alamofire.SessionManager
import com.prilatia.ovu.client.android.publics.networking.alamofire.request
import io.reactivex.Single
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Response
import java.io.IOException

/**
 * 请求并返回响应体文本
 *
 * @desc 订阅时才发出请求，取消订阅时取消请求；网络错误或非 2xx 状态码都作为错误发出
 */
fun SessionManager.rxJson(
    method: HTTPMethod,
    url: HttpUrl,
    parameters: Map<String, *>?,
    encoding: ParameterEncoding,
    headers: Map<String, String>?
): Single<String> = Single.create { emitter ->
    val call = request(method, url, parameters, encoding, headers)
    // Once the Single is disposed, tryOnError drops late failures instead of passing them on as
    // undeliverable errors.
    emitter.setCancellable(call::cancel)
    call.enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            emitter.tryOnError(e)
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                // use closes the response even when reading the body throws.
                response.use {
                    // A missing body reads as "", so a 2xx reply without a body still succeeds.
                    val body = it.body?.string().orEmpty()
                    if (it.isSuccessful) emitter.onSuccess(body)
                    else emitter.tryOnError(IOException("HTTP ${it.code} ${it.message}: $url"))
                }
            } catch (e: IOException) {
                emitter.tryOnError(e)
            }
        }
    })
}
