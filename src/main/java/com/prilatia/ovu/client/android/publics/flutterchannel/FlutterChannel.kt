package com.prilatia.ovu.client.android.publics.flutterchannel

import io.flutter.plugin.common.MethodChannel

/**
 * Holds the handler that answers method calls arriving on a Flutter method channel.
 */
class FlutterChannel(val handler: MethodChannel.MethodCallHandler) {

    companion object

}
