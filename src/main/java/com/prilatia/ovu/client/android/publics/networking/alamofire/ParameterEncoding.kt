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
