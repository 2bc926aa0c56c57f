package com.prilatia.ovu.client.android.publics.networking.alamofire

/**
 * HTTP 请求方法
 *
 * @param rawValue 请求行里的方法名
 */
enum class HTTPMethod(val rawValue: String) {
    /**
     * GET is the only method, and the default in request().
     */
    GET("GET")
}
