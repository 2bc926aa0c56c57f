/*
 * Connects the Flutter method channel named "mapPageChannel" to the native map navigator. Nothing
 * answers until setup is called, which installs the handler. A "pushMap" call opens the
 * room-locations map and replies with the first value the map emits, using PushMapOutput::toJson
 * as the output mapper.
 */
package com.prilatia.ovu.client.android.services.channels.mappage

import android.content.Context
import com.prilatia.ovu.client.android.pages.map.MapNavigator
import com.prilatia.ovu.client.android.publics.flutterchannel.FlutterChannel
import com.prilatia.ovu.client.android.publics.flutterchannel.matchWithMappedOutput
import com.prilatia.ovu.client.android.publics.flutterchannel.root
import com.prilatia.ovu.client.android.services.channels.mappage.models.PushMapOutput
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class MapPageChannel(
    private val _context: Context,
    private val _channel: MethodChannel
) {

    /**
     * The channel name must match the name used on the Flutter side, or calls never arrive.
     */
    constructor(
        context: Context,
        messenger: BinaryMessenger
    ) : this(
        context,
        MethodChannel(messenger, "mapPageChannel")
    )

    fun setup() {
        val mapNavigator = MapNavigator(_context)

        // take(1) replies once, because a Flutter method result may be answered only once.
        val root = FlutterChannel.root().matchWithMappedOutput(
            "pushMap",
            PushMapOutput::toJson,
            { callback ->
                mapNavigator.pushMapRoomLocationsViewController()
                    .take(1)
                    .subscribe {
                        callback(Result.success(it))
                    }
            }
        )

        // Calling setup again replaces the earlier handler on this channel.
        _channel.setMethodCallHandler(root.handler)
    }
}
