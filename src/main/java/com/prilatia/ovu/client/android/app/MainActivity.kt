/*
 * Hosts the Flutter UI and, when the engine is configured, registers the generated plugins and a
 * set of platform channels on the engine's Dart messenger. The activity and that messenger are
 * also kept in file-level variables, so configChannel can build a ConfigChannel later from outside
 * the activity. The pay channel is held in a field because activity results and Alipay URIs are
 * forwarded to it. Both of those paths assume configureFlutterEngine has already run. Pause and
 * resume are reported to Umeng.
 */
package com.prilatia.ovu.client.android.app

import android.content.Intent
import android.net.Uri

import com.prilatia.ovu.client.android.effects.preferences.Preferences
import com.prilatia.ovu.client.android.effects.umeng.Umeng
import com.prilatia.ovu.client.android.services.channels.apppay.AppPayChannel
import com.prilatia.ovu.client.android.services.channels.faceid.FaceIdChannel
import com.prilatia.ovu.client.android.services.channels.mappage.MapPageChannel
import com.prilatia.ovu.client.android.services.channels.opendoor.OpenDoorChannel
import com.prilatia.ovu.client.android.services.channels.preference.PreferenceChannel
import com.prilatia.ovu.client.android.services.channels.umeng.UmengChannel
import com.prilatia.ovu.client.android.services.channels.wechat.WechatChannel

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

import org.koin.android.ext.android.inject
import android.app.Activity
import com.prilatia.ovu.client.android.services.channels.config.ConfigChannel
import io.flutter.plugin.common.BinaryMessenger

class MainActivity: FlutterActivity() {
    private var payChannel: AppPayChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Resolved lazily through Koin on first use, which here is when the preference channel is
        // built.
        val prefs: Preferences by inject()

        setMainActivity(this)
        setMainBinaryMessenger(flutterEngine.dartExecutor.binaryMessenger)

        FaceIdChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        MapPageChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        OpenDoorChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        PreferenceChannel(this, flutterEngine.dartExecutor.binaryMessenger, prefs).setup()
        WechatChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()
        UmengChannel(this, flutterEngine.dartExecutor.binaryMessenger).setup()

        payChannel = AppPayChannel(this, flutterEngine.dartExecutor.binaryMessenger)
        payChannel!!.setup()
    }

    /**
     * Any non-null result goes to the cloud pay flow whatever the requestCode or resultCode; a
     * result with no data is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            payChannel!!.callCloudPay(data)
        }
    }

    /**
     * Passes the URI to the pay channel's Alipay handler, and throws if configureFlutterEngine has
     * not run yet, since payChannel is still null.
     */
    fun aliPayUri(uri: Uri) {
        payChannel!!.callAliPay(uri)
    }

    override fun onPause() {
        super.onPause()
        Umeng.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        Umeng.onResume(this)
    }
}

/**
 * What MainActivity hands over for the code that needs the activity and the Flutter messenger
 * outside it; set when MainActivity configures its engine.
 */
private var _mainActivity: Activity? = null
private var _mainBinaryMessenger: BinaryMessenger? = null

/**
 * Overwrites any earlier value, so the most recently configured activity wins.
 */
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
