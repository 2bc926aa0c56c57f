/*
 * Lets the Flutter side request a QR string over the method channel named openDoorChannel. setup
 * builds a match chain for qrString that passes the parsed fields to QrUtil.createQr and replies
 * with its output. A missing authFlag reaches createQr as the text "null".
 */
package com.prilatia.ovu.client.android.services.channels.opendoor

import android.content.Context
import com.prilatia.ovu.client.android.effects.opendoor.QrUtil
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithParsedInputAndOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import com.prilatia.ovu.client.android.services.channels.opendoor.models.QrAuthData
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class OpenDoorChannel(private val _context: Context, private val _channel: MethodChannel)
{
    constructor(context: Context, messenger: BinaryMessenger)
    : this(context, MethodChannel(messenger, "openDoorChannel"))

    fun setup()
    {
        // The JSON argument is parsed into QrAuthData before the QR string is built from it
        val channel = FlutterChannel.root().matchWithParsedInputAndOutput("qrString",
        { it: String -> QrAuthData.fromJson(it) })
        { input: QrAuthData, callback: (Result<String>) -> Unit ->
            val qr = QrUtil.createQr(input.prefix,
                    input.keys,
                    input.cutOffTime,
                    input.authFlag.toString(),
                    input.qrValidMin,
                    input.authData)
            callback(Result.success(qr))
        }

        // A MethodChannel keeps one handler, so calling setup again replaces the earlier one.
        _channel.setMethodCallHandler(channel.handler)
    }
}
