package com.prilatia.ovu.client.android.publics.networking.alamofire

import okhttp3.Request

/**
 * 编码处理
 *
 *
 */
interface ParameterEncoding {

  /**
   * 处理结果
   *
   * @param builder Request.Builder
   * @param method HTTPMethod
   * @param parameters Map<String, Any>?
   * @return Request.Builder
   */
  fun encode(builder: Request.Builder,

             method: HTTPMethod,

             parameters: Map<String, *>?): Request.Builder
}

/** 基本Content-Type打包  */
private const val jsonContentType = "application/json"
private const val urlencodedContentType = "application/x-www-form-urlencoded; charset=utf-8"

/**
 * 将参数追加为query string并设置为GET请求
 *
 * @param parameters Map<String, Any>
 * @return Builder
 */
internal operator fun Request.Builder.get(parameters: Map<String, *>): Request.Builder {
    // build() requires url to have been set already, or it throws.
    val url = build().url
    val urlBuilder = url.newBuilder()
    // Each entry is appended, so existing query parameters are kept and repeated keys appear
    // twice; values use toString().
    val urlWithQuery = parameters.entries.fold(urlBuilder) { urlBuilder, entry ->
        urlBuilder.addQueryParameter(entry.key, entry.value.toString())
    }.build()
    return get().url(urlWithQuery)
}
