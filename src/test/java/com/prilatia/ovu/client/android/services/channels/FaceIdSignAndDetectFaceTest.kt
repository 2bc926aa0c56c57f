/*
 * Checks the faceIdChannel methods of MainActivity under Robolectric. sign returns a Base64 blob
 * of an HMAC-SHA1 MAC followed by the signed text. detectUserCard asks a local MegviiApiServer and
 * relays its refusal. detectFace relays what the MegLiveManager stub reports from preDetect and
 * startDetect.
 */
package com.prilatia.ovu.client.android.services.channels

import android.os.Looper
import android.util.Base64
import com.megvii.faceidiol.sdk.bo.ResultCode
import com.prilatia.ovu.client.android.app.MainActivity
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.prilatia.ovu.client.android.stubs.megvii.MegviiApiServer

@RunWith(RobolectricTestRunner::class)
class FaceIdSignAndDetectFaceTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun signCarriesTheTimesAndChecksWithTheSecret() {
        val sign = activity.call("faceIdChannel", "sign",
            """{"appKey":"api-key","secret":"s3cret","currentTime":1700000000,"expireTime":1700003600}""").value as String

        val bytes = Base64.decode(sign, Base64.NO_WRAP)
        // HMAC-SHA1 gives 20 bytes, so the MAC leads and the signed text follows, e.g.
        // a=api-key&b=1700003600&c=1700000000&d= and some digits, where b is expireTime and c is
        // currentTime.
        val plain = bytes.copyOfRange(20, bytes.size)
        assertTrue(Regex("a=api-key&b=1700003600&c=1700000000&d=\\d+").matches(String(plain)))
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("s3cret".toByteArray(), "HmacSHA1")) }
        assertArrayEquals(mac.doFinal(plain), bytes.copyOfRange(0, 20))
    }

    @Test
    fun detectUserCardRepliesTheLicenceRefusal() {
        val server = MegviiApiServer()
        // Points megvii.api.url at the local server; finally stops the server and clears the
        // property even when an assertion fails.
        System.setProperty("megvii.api.url", server.start())
        try {
            val reply = activity.call("faceIdChannel", "detectUserCard",
                """{"sign":"s","signVersion":"hmac_sha1","screenDirection":1,"captureImage":0}""")
            // Waits for the reply in up to 100 rounds, each running queued main-looper work and
            // then sleeping 50 ms, so about 5 s in all.
            repeat(100) { if (reply.values.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
            val output = JSONObject(reply.value as String)
            assertEquals(ResultCode.AUTHENTICATION_FAIL.message, output.getString("message"))
            assertTrue(output.isNull("bizToken"))
        } finally {
            server.stop()
            System.clearProperty("megvii.api.url")
        }
    }

    @Test
    fun detectFaceReplyCarriesCodeMessageBizTokenAndDeltaData() {
        val detected = JSONObject(activity.call("faceIdChannel", "detectFace", "biz-1").value as String)
        // The stub's preDetect accepts a non-empty token with code 1000, and startDetect then
        // finishes with 4000, LIVENESS_NOT_AVAILABLE and empty delta data.
        assertEquals(4000, detected.getInt("code"))
        assertEquals("LIVENESS_NOT_AVAILABLE", detected.getString("message"))
        assertEquals("biz-1", detected.getString("bizToken"))
        assertEquals("", detected.getString("deltaData"))

        // A pre-detect failure skips detection and still names the biz token.
        val refused = JSONObject(activity.call("faceIdChannel", "detectFace", "").value as String)
        // 1001 is the stub's ILLEGAL_PARAMETER for an empty token.
        assertEquals(1001, refused.getInt("code"))
        assertEquals("", refused.getString("bizToken"))
    }
}
