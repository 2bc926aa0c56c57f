/*
 * Plays the Dart side of MainActivity's appPay channel under Robolectric and checks each payment
 * route's resultCode. WeChat Pay and Alipay answer unpaid at once, a later Alipay answer arrives
 * through aliPayUri, and cloudPay starts an activity for result whose pay_result extra picks the
 * code.
 */
package com.prilatia.ovu.client.android.services.channels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.prilatia.ovu.client.android.app.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppPayChannelTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun code(reply: Any?) = JSONObject(reply as String).getString("resultCode")

    @Test
    fun wechatPayAndAlipayAnswerUnpaid() {
        // 2003 is the unpaid code the UnifyPayPlugin stub reports for every request.
        assertEquals("2003", code(activity.call("appPay", "wechatPay", "{\"prepayid\":\"p1\"}").value))
        assertEquals("2003", code(activity.call("appPay", "alipay", "{\"qrCode\":\"q1\"}").value))
    }

    @Test
    fun alipayAnswerArrivesThroughAliPayUri() {
        val reply = activity.call("appPay", "alipay", "{\"qrCode\":\"q1\"}")
        // The call has already answered 2003, and value reads the last answer, so the answer
        // carried by this URI is the one checked.
        activity.aliPayUri(Uri.parse("ovu://alipay?errCode=0000&errStr=paid"))

        val output = JSONObject(reply.value as String)
        assertEquals("0000", output.getString("resultCode"))
        assertEquals("paid", JSONObject(output.getString("resultInfo")).getString("resultMsg"))
    }

    @Test
    fun cloudPayResultMapsToCodes() {
        // A null pay_result reads back from the intent as null and is expected to map to 9999.
        val cases = mapOf("success" to "0000", "cancel" to "1000", "fail" to "2003", null to "9999")
        for ((payResult, expected) in cases) {
            val reply = activity.call("appPay", "cloudPay", "{\"tn\":\"tn-1\"}")
            // Pops the activity this round's call started, so each round checks only its own
            // intent.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals("tn-1", started.intent.getStringExtra("tn"))
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("pay_result", payResult))
            assertEquals(expected, code(reply.value))
        }
    }
}
