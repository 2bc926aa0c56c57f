/*
 * Checks that MainActivity's wechatChannel and umengChannel calls reach the SDKs under
 * Robolectric. It also checks that the activity's resume and pause reach MobclickAgent, whose
 * calls are recorded as strings.
 */
package com.prilatia.ovu.client.android.services.channels

import com.prilatia.ovu.client.android.app.MainActivity
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WechatAndUmengChannelTest {
    /**
     * The controller is kept so the test can drive pause() after setup().
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    @Test
    fun wechatMethodsRunThroughTheSdkWithoutWechatInstalled() {
        // No WeChat app is installed here, yet sharing and opening a mini program are still
        // expected to answer success!.
        assertEquals(false, activity.call("wechatChannel", "isWXAppInstalled", null).value)
        assertEquals("success!", activity.call("wechatChannel", "shareWebPage",
            """{"url":"https://ovu.example/a","title":"Flat","description":"2 rooms","scene":0,"imageName":"appIcon"}""").value)
        assertEquals("success!", activity.call("wechatChannel", "openMiniProgram",
            """{"username":"gh_0123","path":"pages/home","miniprogramType":0}""").value)
    }

    @Test
    fun umengMethodsAndLifecycleReachUmeng() {
        activity.call("umengChannel", "onPageStart", "home")
        activity.call("umengChannel", "onPageEnd", "home")
        activity.call("umengChannel", "onEvent", "tap")
        val reply = activity.call("umengChannel", "onEventWithInfo", """{"name":"pay","info":{"kind":"rent"}}""")
        // Pausing after the channel calls makes onPause the last recorded entry.
        controller.pause()

        assertEquals("success!", reply.value)
        val calls = MobclickAgent.calls
        assertTrue(calls.contains("init umeng-app-key official 1"))
        // The six entries run from setup()'s resume, through the four channel calls, to the pause;
        // the info map is recorded in its Map toString form.
        assertEquals(listOf("onResume MainActivity", "onPageStart home", "onPageEnd home", "onEvent tap",
            "onEvent pay {kind=rent}", "onPause MainActivity"), calls.takeLast(6))
    }
}
