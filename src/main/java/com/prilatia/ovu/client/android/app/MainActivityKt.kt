package com.prilatia.ovu.client.android.app

import android.app.Activity

import com.prilatia.ovu.client.android.services.channels.config.ConfigChannel

import io.flutter.plugin.common.BinaryMessenger

/**
 * What MainActivity hands over for the code that needs the activity and the Flutter messenger
 * outside it; set when MainActivity configures its engine.
 */
private var _mainActivity: Activity? = null
private var _mainBinaryMessenger: BinaryMessenger? = null

fun setMainActivity(activity: Activity) {
    _mainActivity = activity
}

fun setMainBinaryMessenger(messenger: BinaryMessenger) {
    _mainBinaryMessenger = messenger
}

/**
 * The channel on which the Dart side gives its configuration; throws before MainActivity has
 * configured its engine.
 */
fun configChannel(): ConfigChannel = ConfigChannel(_mainActivity!!, _mainBinaryMessenger!!)
