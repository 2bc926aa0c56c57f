/*
 * Checks MainActivity's preferenceChannel and openDoorChannel under Robolectric. The URL setters
 * persist to the "Preferences" shared preferences. qrString returns the prefix followed by the hex
 * of the payload JSON XORed with the key. Unusable input answers notImplemented.
 */
package com.prilatia.ovu.client.android.services.channels

import android.content.Context
import com.prilatia.ovu.client.android.app.MainActivity
import com.prilatia.ovu.client.android.effects.preferences.Preferences
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceAndOpenDoorChannelTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun setCommonURLAndCityURLAreStored() {
        // Each setter answers exactly once, with an empty string.
        assertEquals(listOf<Any?>(""), activity.call("preferenceChannel", "setCommonURL", "https://common.example").values)
        assertEquals(listOf<Any?>(""), activity.call("preferenceChannel", "setCityURL", "https://city.example").values)

        // Reads the stored values through a fresh Preferences over the same "Preferences" file.
        val stored = Preferences(activity.getSharedPreferences("Preferences", Context.MODE_PRIVATE))
        assertEquals("https://common.example", stored.commonURL)
        assertEquals("https://city.example", stored.cityURL)
    }

    @Test
    fun qrStringReadsBackWithKeys() {
        val before = System.currentTimeMillis() / 1000
        val qr = activity.call("openDoorChannel", "qrString", """{"keys":"k3y","cutOffTime":"2030-01-01 00:00:00",
            "prefix":"OVU:","qrValidMin":"5","authData":"door-7,door-8","authFlag":2}""").value as String

        assertTrue(qr.startsWith("OVU:"))
        val hex = qr.removePrefix("OVU:")
        val key = "k3y".toByteArray()
        // Undoes the XOR: byte i is hex pair i XOR key[i % 3], so the fourth byte uses 'k' again.
        val bytes = ByteArray(hex.length / 2) { i -> (hex.substring(2 * i, 2 * i + 2).toInt(16) xor key[i % key.size].toInt()).toByte() }
        val payload = JSONObject(String(bytes))
        assertEquals("door-7,door-8", payload.getString("authData"))
        // authFlag went in as the number 2 and is expected back as the string "2".
        assertEquals("2", payload.getString("authFlag"))
        assertEquals("2030-01-01 00:00:00", payload.getString("cutOffTime"))
        // qrValidMin 5 gives 300 s past now, and the 2 s of slack covers the clock moving on
        // during the call.
        assertTrue(payload.getLong("expireTime") - before in 300L..302L)
    }

    @Test
    fun unusableQrInputAnswersNotImplemented() {
        // A non-numeric qrValidMin and an empty key are both refused.
        assertTrue(activity.call("openDoorChannel", "qrString", """{"keys":"k","prefix":"P","qrValidMin":"five"}""").notImplemented)
        assertTrue(activity.call("openDoorChannel", "qrString", """{"keys":"","prefix":"P","qrValidMin":"5"}""").notImplemented)
    }

    @Test
    fun matchChainAnswersNotImplementedForUnknownMethodNullInputAndBadJson() {
        // An unknown method, a null argument and a JSON array in place of an object all fall
        // through to notImplemented.
        assertTrue(activity.call("preferenceChannel", "setHomeURL", "x").notImplemented)
        assertTrue(activity.call("preferenceChannel", "setCommonURL", null).notImplemented)
        assertTrue(activity.call("openDoorChannel", "qrString", "[1, 2]").notImplemented)
    }
}
