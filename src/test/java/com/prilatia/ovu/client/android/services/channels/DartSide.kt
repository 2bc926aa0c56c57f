package com.prilatia.ovu.client.android.services.channels

import com.prilatia.ovu.client.android.app.MainActivity
import io.flutter.plugin.common.MethodChannel

/** What the Android side answered to one call: each success value, or notImplemented. */
class Reply : MethodChannel.Result {
    val values = mutableListOf<Any?>()
    var notImplemented = false
    /**
     * Throws when nothing has been answered yet; tests that wait check values first.
     */
    val value get() = values.last()

    override fun success(result: Any?) { values += result }
    /**
     * Errors go into values as text, so they keep their order among the successes.
     */
    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { values += "error $errorCode" }
    override fun notImplemented() { notImplemented = true }
}

/** Plays the Dart side: calls a method on one of MainActivity's channels. */
fun MainActivity.call(channel: String, method: String, arguments: Any?): Reply =
    Reply().also { flutterEngine.dartExecutor.invokeAndroid(channel, method, arguments, it) }
