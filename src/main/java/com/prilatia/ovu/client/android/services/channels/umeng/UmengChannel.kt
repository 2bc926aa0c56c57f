/*
 * Bridges the Flutter method channel "umengChannel" to the Umeng effect class. setup chains
 * FlutterChannel routes keyed by method name and installs the resulting handler on the
 * MethodChannel. onPageStart, onPageEnd and onEvent pass their string argument straight to Umeng.
 * onEventWithInfo first parses that string as JSON into UmengEventInput. Every route replies with
 * the same fixed string once the Umeng call returns, and no route is installed until setup runs.
 */
package com.prilatia.ovu.client.android.services.channels.umeng

import android.app.Activity
import com.prilatia.ovu.client.android.effects.umeng.Umeng
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithInputAndOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithParsedInputAndOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import com.prilatia.ovu.client.android.services.channels.umeng.models.UmengEventInput
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class UmengChannel(private val _context: Activity,
                   private val _channel: MethodChannel) {
    /**
     * Builds the MethodChannel itself, so Dart calls arrive only if they use the same name
     * "umengChannel".
     */
    constructor(context: Activity, messenger: BinaryMessenger) : this(context, MethodChannel(messenger, "umengChannel"))

    fun setup() {
        val channel = FlutterChannel.root()
                .matchWithInputAndOutput("onPageStart"){ input: String, callback: (Result<String>) -> Unit ->
                    Umeng.onPageStart(input)
                    // The reply carries no data, so the Dart side only learns that
                    // Umeng.onPageStart returned.
                    callback(Result.success("success!"))
                }.matchWithInputAndOutput("onPageEnd") { input: String, callback: (Result<String>) -> Unit ->
                    Umeng.onPageEnd(input)
                    callback(Result.success("success!"))
                }.matchWithInputAndOutput("onEvent"){ input: String, callback: (Result<String>) -> Unit ->
                    Umeng.onEvent(input)
                    callback(Result.success("success!"))
                }.matchWithParsedInputAndOutput("onEventWithInfo",
                        { jsonString ->
                            UmengEventInput.fromJson(jsonString)
                        }) { input: UmengEventInput, callback: (Result<String>) -> Unit ->
                    Umeng.onEvent(input.name, input.info)
                    callback(Result.success("success!"))
                }
        // MethodChannel keeps one handler, so calling setup again replaces the routes rather than
        // adding to them.
        _channel.setMethodCallHandler(channel.handler)
    }
}
