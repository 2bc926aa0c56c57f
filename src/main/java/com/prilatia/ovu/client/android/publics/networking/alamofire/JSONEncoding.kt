package com.prilatia.ovu.client.android.publics.networking.alamofire

import com.beust.klaxon.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * JSON编码
 *
 * @desc 转换为query string(GET) 或者JSON body(其他方法)
 *
 */
internal class JSONEncoding : ParameterEncoding {

  companion object {

    val default: JSONEncoding by lazy {
      JSONEncoding()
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

    // The JSON content type is set even for GET, where no body is sent.
    val builder = builder.header("Content-Type", "application/json")

    // No parameters encode as an empty map, so the method is still set (other methods send {}).
    val parameters = parameters ?: emptyMap<String, Any?>()

    return when (method) {
      // GET sends parameters as a query string, never as a body.
      HTTPMethod.GET -> builder.get(parameters)
      else -> {
        // Values are serialized by Klaxon; nested maps or lists must be types it can write.
        val data = JsonObject(parameters)
        val body = data.toJsonString().toRequestBody("application/json".toMediaTypeOrNull())
        builder.method(method.rawValue, body)
      }
    }
  }
}
