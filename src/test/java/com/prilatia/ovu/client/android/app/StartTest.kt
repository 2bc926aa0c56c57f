/*
 * Builds MainActivity and calls into each of its seven method channels through the call helper,
 * checking only whether a method counts as implemented. Each of six channels gets one known method
 * with a sample argument, plus an unknown method that must be reported as not implemented.
 * mapPageChannel is checked on its own because pushMap opens MapSearchApartmentActivity instead of
 * answering at once.
 */
package com.prilatia.ovu.client.android.app

import com.prilatia.ovu.client.android.pages.map.roomlocations.MapSearchApartmentActivity
import com.prilatia.ovu.client.android.services.channels.call

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun mainActivityRegistersTheSevenChannels() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val known = mapOf(
            "preferenceChannel" to ("setCityURL" to "http://127.0.0.1/"),
            "faceIdChannel" to ("sign" to """{"appKey":"k","secret":"s","currentTime":1,"expireTime":2}"""),
            "openDoorChannel" to ("qrString" to """{"keys":"k","prefix":"P","qrValidMin":"5","authData":"a","authFlag":1,"cutOffTime":"t"}"""),
            "wechatChannel" to ("isWXAppInstalled" to null),
            "umengChannel" to ("onPageStart" to "home"),
            "appPay" to ("wechatPay" to "{}"),
        )
        for ((channel, call) in known) {
            // The sample arguments only need to reach the method; the assertion looks at nothing
            // but the not-implemented flag.
            assertFalse(channel, activity.call(channel, call.first, call.second).notImplemented)
            assertTrue(channel, activity.call(channel, "noSuchMethod", null).notImplemented)
        }
        // pushMap answers once the map screen closes; its call opens the screen.
        activity.call("mapPageChannel", "pushMap", null)
        assertEquals(MapSearchApartmentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.call("mapPageChannel", "noSuchMethod", null).notImplemented)
    }
}
