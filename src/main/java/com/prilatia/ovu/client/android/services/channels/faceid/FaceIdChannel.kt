/*
 * Bridges Flutter method calls on a MethodChannel to the FaceId effects for signing, ID-card
 * detection and face detection. setup builds a FlutterChannel chain from root, where each step
 * pairs a method name with an input parser, an optional output mapper to JSON, and a handler that
 * answers through a callback. The handlers call FaceId and wrap its result code and message in
 * FaceIDOutput. Nothing is answered until setup installs the chain's handler on the channel.
 */
package com.prilatia.ovu.client.android.services.channels.faceid

import android.app.Activity
import android.util.Log

import com.prilatia.ovu.client.android.effects.faceid.FaceId
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithInputAndMappedOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithParsedInputAndMappedOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithParsedInputAndOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import com.prilatia.ovu.client.android.services.channels.faceid.models.DetectUserCardInput
import com.prilatia.ovu.client.android.services.channels.faceid.models.FaceIDOutput
import com.prilatia.ovu.client.android.services.channels.faceid.models.SignInput

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class FaceIdChannel(private val _context: Activity, private val _channel: MethodChannel) {

    /**
     * Builds the channel named "faceIdChannel" on the messenger, so the Dart side must use that
     * same name.
     */
    constructor(context: Activity, messenger: BinaryMessenger) : this(
        context,
        MethodChannel(messenger, "faceIdChannel")
    )

    fun setup() {
        val flutterChannel = FlutterChannel.root()
            .matchWithParsedInputAndOutput(
                "sign",
                { SignInput.fromJson(it) }
            ) { input, callback: (Result<String>) -> Unit ->

                val sign = FaceId.sign(input.appKey, input.secret, input.currentTime, input.expireTime)
                // The signature is computed synchronously and returned as a plain string, with no
                // output mapper.
                callback(Result.success(sign))
            }
            .matchWithParsedInputAndMappedOutput(
                "detectUserCard",
                { DetectUserCardInput.fromJson(it) },
                { output: FaceIDOutput -> output.toJson() }
            ) { input, callback: (Result<FaceIDOutput>) -> Unit ->

                FaceId.detectUserCard(
                    _context,
                    input.sign,
                    input.signVersion,
                    input.screenDirection,
                    input.captureImage
                ) { result, bizToken ->
                    Log.d("FaceIdChannel", "detectUserCard code: ${result.code} message: ${result.message}")
                    // Falls back to a fixed text when FaceId gives no message, so the output
                    // always has a message.
                    val message = result.message ?: "未知错误 8000"
                    // The biz token comes from the callback argument rather than the result, and
                    // no delta data is passed.
                    val output = FaceIDOutput(
                        result.code,
                        message,
                        bizToken,
                        null,
                    )
                    // Always reports success; whether detection worked is carried only in the
                    // code, so the Dart side must check it.
                    callback(Result.success(output))
                }
            }
            .matchWithInputAndMappedOutput(
                "detectFace",
                { output: FaceIDOutput -> output.toJson() }
            ) { bizToken: String, callback: (Result<FaceIDOutput>) -> Unit ->
                FaceId.detectFace(_context, bizToken) { result ->
                    Log.d("FaceIdChannel", "detectFace code: ${result.code} message: ${result.message}")
                    val message = result.message ?: "未知错误 8000"
                    // Unlike detectUserCard, this output carries the biz token and delta data from
                    // the result.
                    val output = FaceIDOutput(result.code, message, result.bizToken, result.deltaData)
                    callback(Result.success(output))
                }
            }
        // Registering here replaces any earlier handler on this channel.
        _channel.setMethodCallHandler(flutterChannel.handler)
    }
}
