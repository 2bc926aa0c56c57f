package com.prilatia.ovu.client.android.publics.networking.alamofire

import okhttp3.FormBody
import okhttp3.Request

/**
 * url编码
 *
 * @desc 转换为query string(GET) 或者普通的`form data`(POST)
 *
 */
class URLEncoding : ParameterEncoding {

  companion object {

    /** 默认URL编码  */
    val default: URLEncoding by lazy {
      URLEncoding()
    }
  }

  /**
   * 编码处理
   *
   * @param builder Request.Builder
   * @param method HTTPMethod
   * @param parameters Map<String, Any>?
   * @return Request.Builder
   */
  override fun encode(builder: Request.Builder,

                      method: HTTPMethod,

                      parameters: Map<String, *>?): Request.Builder {

    // As with JSON, this content type is set even when no form body is sent.
    val builder = builder.header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")

    // No parameters encode as an empty map, so the method is still set.
    val parameters = parameters ?: emptyMap<String, Any?>()

    return when (method) {
      HTTPMethod.GET -> builder.get(parameters)
      else -> {
        var bodyBuilder = FormBody.Builder()
        // Values become form fields via toString(); an empty map still yields an empty form body.
        parameters.forEach { e ->
          bodyBuilder = bodyBuilder.add(e.key, e.value.toString())
        }
        val body = bodyBuilder.build()
        // A body-less method given a body here makes OkHttp throw.
        builder.method(method.rawValue, body)
      }
    }
  }
}
