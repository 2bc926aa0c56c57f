package com.prilatia.ovu.client.android.publics.networking.alamofire

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * 创建请求
 *
 * @param method HTTPMethod
 * @param url HttpUrl
 * @param parameters [String:Any]?
 * @param encoding ParameterEncoding
 * @param headers [String:String]?
 * @return Call
 */
fun SessionManager.request(method: HTTPMethod = HTTPMethod.GET,

                           url: HttpUrl,

                           parameters: Map<String, *>? = null,

                           encoding: ParameterEncoding = URLEncoding.default,

                           headers: Map<String, String>? = null): Call {

    // Every request starts from this url; parameters reach the request only through the encoding.
    var requestBuilder = Request.Builder().url(url)

    // Encoding runs before custom headers, so a "Content-Type" in headers replaces the one the
    // encoding set.
    requestBuilder = encoding.encode(requestBuilder, method, parameters)

    // header() replaces any earlier value with the same name rather than adding a second one.
    headers?.let {
        // Names are applied in map order and matched without regard to case, so of "Accept" and
        // "accept" the later one wins.
        it.forEach { (name, value) ->
            requestBuilder = requestBuilder.header(name, value)
        }
    }

    val request = requestBuilder.build()

    // The call is only created here; the caller must enqueue or execute it.
    return client.newCall(request)
}
