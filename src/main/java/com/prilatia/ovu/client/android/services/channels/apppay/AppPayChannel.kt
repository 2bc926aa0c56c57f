/*
 * Connects the Flutter "appPay" method channel to native payment flows for the wechatPay, alipay
 * and cloudPay methods. setup must run before Flutter calls arrive. It registers one handler that
 * receives each call's string argument, starts the payment through CombinePay and turns the
 * PayOutput into JSON for the reply. The alipay and cloudPay branches also store a pending reply
 * closure in callAli or call. The host later passes the returned Uri or Intent to callAliPay or
 * callCloudPay, which builds a PayOutput and answers the Flutter call. Each new call replaces the
 * stored closure.
 */
package com.prilatia.ovu.client.android.services.channels.apppay

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.prilatia.ovu.client.android.effects.pay.CombinePay
import com.prilatia.ovu.client.android.effects.pay.PayOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithInputAndMappedOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import com.prilatia.ovu.client.android.services.channels.apppay.models.PayData

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

class AppPayChannel(private val _context:Context, private val _channel: MethodChannel) {

    /**
     * Opens the channel named appPay on the messenger; the Dart side must use the same name.
     */
    constructor(context: Context, messenger: BinaryMessenger): this(context, MethodChannel(messenger, "appPay"))

    /**
     * Pending reply for the latest cloudPay call; while it is null, callCloudPay does nothing.
     */
    private var call: ((Intent?)->Unit)? = null

    fun callCloudPay(data: Intent?) {
        call?.invoke(data)
    }

    /**
     * Pending reply for the latest alipay call, completed from a returned Uri.
     */
    private var callAli: ((Uri?)->Unit)? = null

    fun callAliPay(uri: Uri?) {
        callAli?.invoke(uri)
    }

    fun setup() {
        _channel.setMethodCallHandler(
            FlutterChannel.root()
                .matchWithInputAndMappedOutput("wechatPay",
                    { it.toJson() },
                    { data: String, callback: (Result<PayOutput>) -> Unit ->
                        CombinePay.wechatPay(_context, data) { output ->
                            callback(Result.success(output))
                        }
                    })
                .matchWithInputAndMappedOutput("alipay",
                    { it.toJson() },
                    { data: String, callback: (Result<PayOutput>) -> Unit ->
                        CombinePay.alipay(_context, data) { output ->
                            callback(Result.success(output))
                        }
                        // A null Uri keeps the 9999 fallback result.
                        callAli = { uri: Uri? ->
                            var res = PayOutput("9999", JSONObject().put("resultMsg", "未知错误").toString())
                            uri?.let {
                                // If the Uri has no errCode query parameter, resultCode is set to
                                // null.
                                res.resultCode = uri.getQueryParameter("errCode")
                                res.resultInfo = JSONObject().put("resultMsg", uri.getQueryParameter("errStr")).toString()
                            }
                            callback(Result.success(res))
                        }
                    })
                .matchWithInputAndMappedOutput("cloudPay",
                    { it.toJson() },
                    { data: String, callback: (Result<PayOutput>) -> Unit ->
                        val tn = PayData.fromJson(data)?.tn ?: ""
                        // tn is empty when PayData.fromJson returns null or yields no tn.
                        CombinePay.cloudPay(_context, tn)
                        // Pay_result extras of success, cancel and fail map to 0000, 1000 and
                        // 2003. Any other value, or a null Intent, keeps 9999.
                        call = { data: Intent? ->
                            var res = PayOutput("9999", JSONObject().put("resultMsg", "未知错误").toString())
                            when (data?.extras?.getString("pay_result")) {
                                "success" -> {
                                    res = PayOutput("0000", JSONObject().put("resultMsg", "支付成功").toString())
                                }
                                "cancel" -> {
                                    res = PayOutput("1000", JSONObject().put("resultMsg", "用户取消").toString())
                                }
                                "fail" -> {
                                    res = PayOutput("2003", JSONObject().put("resultMsg", "支付失败").toString())
                                }
                            }
                            callback(Result.success(res))
                        }
                    })
                .handler
        )
    }
}
