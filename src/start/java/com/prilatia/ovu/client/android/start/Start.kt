package com.prilatia.ovu.client.android.start

import android.app.Activity
import android.content.Intent
import android.os.Looper

import com.prilatia.ovu.client.android.app.MainActivity
import com.prilatia.ovu.client.android.stubs.backend.BackendServer
import com.prilatia.ovu.client.android.stubs.megvii.MegviiApiServer

import com.squareup.picasso.PicassoProvider

import io.flutter.plugin.common.MethodChannel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the host does (Application, then MainActivity), with the servers from stubs/,
 * and plays the Dart side's part: answers configChannel with the backend's address, calls one
 * channel method given on the command line (-Dchannel, -Dmethod, -Dargs) and prints the reply.
 * Screens the call opens are started; -Dsteps (separated by ';') act on the map screen.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun run() {
        val channel = System.getProperty("channel") ?: error("give -Dchannel=<channel name>")
        val method = System.getProperty("method") ?: error("give -Dmethod=<method name>")
        val args: String? = System.getProperty("args")
        // Blank entries are dropped, so a trailing ';' or a missing -Dsteps gives no steps.
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }

        val backend = BackendServer()
        val backendURL = backend.start()
        val megvii = MegviiApiServer()
        // Set before the app starts, so any read of megvii.api.url finds the local server.
        System.setProperty("megvii.api.url", megvii.start())
        try {
            // The host creates the manifest's content providers; Robolectric leaves that to the run.
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val dart = main.flutterEngine.dartExecutor
            // Answers the calls the Dart side would make on configChannel; both URL methods get
            // the backend's address.
            dart.setDartHandler("configChannel") { call, result ->
                when (call.method) {
                    "getCityURL", "getCommonURL" -> result.success(backendURL)
                    else -> result.notImplemented()
                }
            }

            var reply: String? = null
            println(">> $channel.$method(${args ?: ""})")
            // The reply may arrive later on the main looper, so it is only recorded here and
            // checked in settle().
            dart.invokeAndroid(channel, method, args, object : MethodChannel.Result {
                override fun success(result: Any?) { reply = "success: $result" }
                override fun error(code: String?, message: String?, details: Any?) { reply = "error: $code $message" }
                override fun notImplemented() { reply = "notImplemented" }
            })

            var top: Activity = main
            var topIntent: Intent? = null
            fun settle() {
                // Up to 50 rounds of about 100 ms each, so a run waits roughly 5 seconds at most
                // for a reply.
                repeat(50) {
                    shadowOf(Looper.getMainLooper()).idle()
                    // A screen may be started from the main activity or from the application; each
                    // round opens at most one.
                    val next = shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                    if (next != null) {
                        // The started intent must name its component explicitly, or the !! throws.
                        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                        top = Robolectric.buildActivity(type, next).setup().get()
                        topIntent = next
                        println("-- opened ${type.simpleName}")
                    }
                    // The host hands a finished screen's result back to the activity that opened it.
                    if (top !== main && top.isFinishing) {
                        // Only a screen started for a result has one to hand back.
                        runCatching { shadowOf(main).receiveResult(topIntent, shadowOf(top).resultCode, shadowOf(top).resultIntent) }
                        println("-- closed ${top.javaClass.simpleName}")
                        top = main
                    }
                    if (reply != null) return
                    Thread.sleep(100)
                }
            }
            settle()
            for (step in steps) {
                // Steps stop once the channel call has replied.
                if (reply != null) break
                println("-- step $step")
                MapSteps.perform(top, step)
                settle()
                if (reply == null) println(MapSteps.describe(top))
            }
            // With no steps, an opened screen is still described once, unless a reply has ended
            // the run.
            if (steps.isEmpty() && reply == null && top !== main) println(MapSteps.describe(top))
            println("<< ${reply ?: "(no reply yet)"}")
        } finally {
            // Stopped in finally, so a failing run does not leave the servers' ports bound.
            megvii.stop()
            backend.stop()
        }
    }
}
