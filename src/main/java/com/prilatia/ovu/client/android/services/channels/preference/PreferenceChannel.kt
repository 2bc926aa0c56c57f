/*
 * Lets the Flutter side store the common and city URLs in Preferences over the method channel
 * named preferenceChannel. setup chains two string-input matches on FlutterChannel.root() and
 * installs their combined handler. Each match writes its argument to the matching Preferences
 * property and then replies.
 */
package com.prilatia.ovu.client.android.services.channels.preference

import android.app.Activity
import com.prilatia.ovu.client.android.effects.preferences.Preferences
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithInputAndOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class PreferenceChannel(private val _context: Activity,
                        private val _channel: MethodChannel,
                        private val _preferences: Preferences)
{
    constructor(context: Activity, messenger: BinaryMessenger, preferences: Preferences)
    : this(context, MethodChannel(messenger, "preferenceChannel"), preferences)

    fun setup()
    {
        val channel = FlutterChannel.root()
        .matchWithInputAndOutput("setCommonURL")
        { input: String, callback: (Result<String>) -> Unit ->
            _preferences.commonURL = input
            // The empty-string success reply only acknowledges that the value was stored.
            callback(Result.success(""))
        }
        .matchWithInputAndOutput("setCityURL")
        { input: String, callback: (Result<String>) -> Unit ->
            _preferences.cityURL = input
            callback(Result.success(""))
        }

        // Until this runs, neither method gets an answer.
        _channel.setMethodCallHandler(channel.handler)
    }
}
