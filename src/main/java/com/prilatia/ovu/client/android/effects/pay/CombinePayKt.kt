@file:JvmName("CombinePayKt")

package com.prilatia.ovu.client.android.effects.pay

import com.beust.klaxon.Klaxon
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest

internal val klaxon = Klaxon()

/**
 * Builds one request from the channel code and payment data and sends it through this plugin, with
 * no checks on either value.
 */
internal fun UnifyPayPlugin.pay(payChannel: String, payData: String) {
    val unifyPayRequest = UnifyPayRequest()
    //渠道类型
    unifyPayRequest.payChannel = payChannel
    //pppay 标准返回的消费凭据
    unifyPayRequest.payData = payData
    //发送支付请求
    sendPayRequest(unifyPayRequest)
}
