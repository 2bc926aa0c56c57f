package com.prilatia.ovu.client.android.services.channels.config

import io.flutter.plugin.common.MethodChannel
import io.reactivex.Single

/**
 * The Single emits once per subscription, so each subscribe sends a new platform call.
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

        // Error code and message are dropped; errors and unimplemented methods both surface as
        // NotImplementedError.
        override fun error(code: String?, msg: String?, detail: Any?) {
            it.onError(NotImplementedError())
        }

    })
}
