/*
 * Bridges the Flutter method channel "wechatChannel" to the Wechat effect class. setup chains
 * FlutterChannel routes and installs their handler on the MethodChannel. isWXAppInstalled takes no
 * input and replies with a Boolean from Wechat. shareWebPage and openMiniProgram parse their JSON
 * string argument into a model before calling Wechat. shareWebPage also turns an image name into a
 * bitmap through getImage, using the Activity's resources.
 */
package com.prilatia.ovu.client.android.services.channels.wechat

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.effects.wechat.Wechat
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithParsedInputAndOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import com.prilatia.ovu.client.android.services.channels.wechat.models.OpenMiniProgramInput
import com.prilatia.ovu.client.android.services.channels.wechat.models.ShareWebUrlInput
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class WechatChannel(private val _context: Activity,
                    private val _channel: MethodChannel) {
    /**
     * Creates its own MethodChannel, so Dart calls must use the name "wechatChannel".
     */
    constructor(context: Activity, messenger: BinaryMessenger) : this(context, MethodChannel(messenger, "wechatChannel"))

    fun setup() {
        val channel = FlutterChannel.root()
                .matchWithOutput("isWXAppInstalled") { callback: (Result<Boolean>) -> Unit ->
                    callback(Result.success(Wechat.isWXAppInstalled()))
                }.matchWithParsedInputAndOutput("shareWebPage", { jsonString ->
                    ShareWebUrlInput.fromJson(jsonString)
                }) { input: ShareWebUrlInput, callback: (Result<String>) -> Unit ->
                    val resource = _context.resources
                    // bitmap is null when imageName is null or anything other than "appIcon", and
                    // that null goes on to Wechat.shareWebPage unchanged.
                    val bitmap = getImage(resource, input.imageName)
                    Wechat.shareWebPage(input.url, input.title, input.description, input.scene, bitmap)
                    // The reply is a fixed string, sent only after shareWebPage returns.
                    callback(Result.success("success!"))
                }.matchWithParsedInputAndOutput("openMiniProgram", { jsonString ->
                    OpenMiniProgramInput.fromJson(jsonString)
                }) { input: OpenMiniProgramInput, callback: (Result<String>) -> Unit ->
                    Wechat.openMiniProgram(input.username, input.path, input.miniprogramType)
                    callback(Result.success("success!"))
                }
        // This replaces any earlier handler on the channel, so the routes take effect only from
        // this point on.
        _channel.setMethodCallHandler(channel.handler)
    }
}

// Maps a known image name to its bitmap resource; unknown names give null.
private fun getImage(resource: Resources, imageName: String?):Bitmap? {
    // Only "appIcon" is known: it gives R.mipmap.ic_launcher, while "banner" or null gives a null
    // id.
    val id = when(imageName) {
        "appIcon" -> R.mipmap.ic_launcher
        else -> null
    }
    // A null id skips decoding, so unknown names cause no resource lookup.
    return when(id){
        null -> null
        else -> BitmapFactory.decodeResource(resource, id)
    }
}
