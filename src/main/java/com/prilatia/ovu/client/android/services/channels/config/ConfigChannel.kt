/*
 * Fetches two URL strings from the Flutter side over a method channel named configChannel, each
 * returned as an RxJava Single. rxInvokeMethod adapts the callback-based invokeMethod to a Single,
 * and the getters turn any non-String reply into an empty string.
 */
package com.prilatia.ovu.client.android.services.channels.config

import android.app.Activity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Single

class ConfigChannel(private val _context: Activity, private val _channel: MethodChannel)  {

    constructor(context: Activity, messenger: BinaryMessenger) : this (
        context,
        MethodChannel(messenger, "configChannel")
    )

    fun getCityURL(): Single<String> = _channel
        .rxInvokeMethod("getCityURL", null)
        .map { if (it is String) it else "" }

    fun getCommonURL(): Single<String> = _channel
        .rxInvokeMethod("getCommonURL", null)
        .map { if (it is String) it else ""}


}

/**
 * The channel call is sent on each subscription, not when the Single is built.
 */
fun MethodChannel.rxInvokeMethod(method: String, arguments: Any?) = Single.create<Any> {
    this.invokeMethod(method, arguments, object: MethodChannel.Result {
        override fun success(value: Any?) {
            // RxJava Singles cannot emit null, so a null result is emitted as an empty string.
            it.onSuccess(value ?: "")
        }

        override fun notImplemented() {
            it.onError(NotImplementedError())
        }

        // Code, message and detail are dropped, so subscribers get the same NotImplementedError as
        // for a missing handler.
        override fun error(code: String?, msg: String?, detail: Any?) {
            it.onError(NotImplementedError())
        }

    })
}
