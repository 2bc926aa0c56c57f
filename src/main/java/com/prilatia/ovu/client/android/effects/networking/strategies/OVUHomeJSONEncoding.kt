/*
 * Wraps request parameters under a "data" key and hands them to the standard JSON encoder. For
 * example, {id:1} is sent as {"data":{"id":1}}. Null parameters are passed through as null without
 * wrapping.
 */
package com.prilatia.ovu.client.android.effects.networking.strategies

import com.prilatia.ovu.client.android.publics.networking.alamofire.HTTPMethod

class OVUHomeJSONEncoding: com.prilatia.ovu.client.android.publics.networking.alamofire.ParameterEncoding {
    companion object {
        /**
         * One shared instance, created on first access.
         */
        val default: OVUHomeJSONEncoding by lazy { OVUHomeJSONEncoding() }
    }

    /**
     * Only the parameters change; builder and method go to JSONEncoding unchanged.
     */
    override fun encode(
            //* 待编码的 okhttp3.Request.Builder 对象
            builder: okhttp3.Request.Builder,
            //* HTTP 请求方法
            method: HTTPMethod,
            //* 请求参数
            parameters: Map<String, *>?
    ): okhttp3.Request.Builder {
        //* 对 parameters 里封装的参数给加入一层 data 字典
        val dict = parameters?.let { mapOf("data" to it) }

        //* 使用 JSONEncoding 的默认编码器
        return com.prilatia.ovu.client.android.publics.networking.alamofire.JSONEncoding.default.encode(
                builder, method, dict
        )
    }
}
