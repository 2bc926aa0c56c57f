/*
 * Starts payments through two SDKs. wechatPay and alipay get a UnifyPayPlugin, set a listener on
 * it first and then send a request through the pay extension below, using different channel codes.
 * The listener wraps the result code and info into a PayOutput and passes it to the caller's
 * callback. cloudPay hands a transaction number to UPPayAssistEx and reports no result back. The
 * klaxon instance declared here also serves PayOutput's JSON conversion.
 */
package com.prilatia.ovu.client.android.effects.pay

import android.content.Context
import com.chinaums.pppay.unify.UnifyPayListener
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.unionpay.UPPayAssistEx
import com.beust.klaxon.Klaxon
import com.chinaums.pppay.unify.UnifyPayRequest

class CombinePay {

    companion object {

        /**
         * 支付操作类
         * 发起支付请求，并通过 callback 返回支付结果
         */
        fun wechatPay(context: Context, payData: String, callback: (PayOutput) -> Unit) {
            val payPlugin = UnifyPayPlugin.getInstance(context)

            // 支付结果监听
            payPlugin.setListener(object : UnifyPayListener {
                override fun onResult(resultCode: String?, resultInfo: String?) {
                    // Either value may be null and is passed on unchanged, so callbacks must cope
                    // with null fields.
                    callback(PayOutput(resultCode, resultInfo))
                }
            })

            // 调支付方式
            payPlugin.pay("01", payData)

        }

        fun alipay(context: Context, payData: String, callback: (PayOutput) -> Unit) {
            val payPlugin = UnifyPayPlugin.getInstance(context)

            // 支付结果监听
            payPlugin.setListener(object : UnifyPayListener {
                override fun onResult(resultCode: String?, resultInfo: String?) {
                    callback(PayOutput(resultCode, resultInfo))
                }
            })

            // 发起支付数据
            payPlugin.pay("04", payData)
        }

        fun cloudPay(context: Context, tn: String) {

            /**
             * 用获取的TN调取银联的支付页面，开始支付。
             *
             * @param tn 交易流水号
             * "00" - 银联正式环境
             */

            UPPayAssistEx.startPay(context, null, null, tn, "00")
        }
    }
}

/**
 * Shared Klaxon instance, used by PayOutput.toJson and PayOutput.fromJson.
 */
internal val klaxon = Klaxon()

/**
 * Both wechatPay and alipay build their request here and differ only in the channel code they
 * pass.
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
