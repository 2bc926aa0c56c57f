/*
 * Each test starts from a map screen already showing four markers. Setup copies the BackendServer
 * data to a temp file, serves it, and builds MapSearchApartmentActivity from the intent that
 * MainActivity starts in answer to pushMap. Tests then click markers, rows and buttons and check
 * the map, the RecyclerView rows and header, started activities, and the PushMapOutput JSON that
 * pushMap eventually replies with. The copy lets a test rewrite what the next load returns without
 * touching the default data file.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.prilatia.ovu.client.android.R
import com.prilatia.ovu.client.android.app.MainActivity
import com.prilatia.ovu.client.android.app.configChannel
import com.prilatia.ovu.client.android.services.channels.mappage.models.PushMapOutput
import com.prilatia.ovu.client.android.stubs.backend.BackendServer
import com.squareup.picasso.PicassoProvider

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File
import java.time.Duration

/**
 * The map screen as the Dart side reaches it: pushMap on mapPageChannel, the city URL from
 * configChannel pointing at the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MapSearchApartmentActivityTest {
    private val data = File.createTempFile("backend-data", ".json").apply { writeText(File(BackendServer.DEFAULT_DATA).readText()) }
    private val backend = BackendServer(data.path)
    /**
     * Set by whichever Result callback fires; error and notImplemented store plain marker strings
     * so that any reply ends an await on reply != null.
     */
    private var reply: Any? = null
    private lateinit var screen: MapSearchApartmentActivity
    private lateinit var dart: DartExecutor
    private val map get() = screen.presenter.map
    private val recyclerView get() = screen.findViewById<RecyclerView>(R.id.recyclerView)

    @Before
    fun pushMap() {
        val url = backend.start()
        // Robolectric does not create the manifest's content providers, which Picasso needs.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = main.flutterEngine.dartExecutor
        // Registered before pushMap so the screen's first location load already gets this address.
        dart.setDartHandler("configChannel") { _, result -> result.success(url) }
        // The Result passed here is where the screen's final answer to pushMap lands.
        dart.invokeAndroid("mapPageChannel", "pushMap", null, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(code: String?, message: String?, details: Any?) { reply = "error" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the application's shadow and the screen is built from it by hand.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        screen = Robolectric.buildActivity(MapSearchApartmentActivity::class.java, intent).setup().get()
        // Four markers means the first location load has finished; every test assumes this
        // starting state.
        await { map.markers.size == 4 }
    }

    @After
    fun stop() {
        backend.stop()
        data.delete()
    }

    /**
     * Each round advances the main looper by 50 ms of virtual time, checks the condition, then
     * sleeps 10 ms of real time for background work. Unlike the waits in the other tests, it
     * throws after 200 rounds.
     */
    private fun await(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    private fun select(name: String) {
        // Markers are found by latitude from the coordinates table, so those values must equal the
        // backend data exactly for the == comparison; getValue throws for a name that is not in
        // the table.
        val index = map.markers.indexOfFirst { it.position!!.latitude == coordinates.getValue(name) }
        map.clickMarker(map.markers[index])
    }

    private val coordinates = mapOf("静安寓所" to 31.2290, "张江办公中心" to 31.2033)

    /**
     * Only rows with a titleLabel count, so the footer row drops out, and only rows currently laid
     * out are seen.
     */
    private fun rowTitles() = (0 until recyclerView.childCount).mapNotNull {
        recyclerView.getChildAt(it).findViewById<TextView>(R.id.titleLabel)?.text?.toString()
    }

    /**
     * The footer is the adapter's last position; this returns null until that row is laid out,
     * which is why callers scroll to the end first.
     */
    private fun footerText(): String? =
        recyclerView.findViewHolderForAdapterPosition(recyclerView.adapter!!.itemCount - 1)
            ?.itemView?.findViewById<TextView>(R.id.textView)?.text?.toString()

    /**
     * Idling after the scroll lets the RecyclerView lay out the newly visible rows before the next
     * check.
     */
    private fun scrollToEnd() {
        recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Fails if reply is not a String or if fromJson returns null.
     */
    private fun output() = PushMapOutput.fromJson(reply as String)!!

    @Test
    fun selectingAScatteredLocationShowsItsRoomsPageByPage() {
        val header = screen.findViewById<TextView>(R.id.tableHeaderTextView)
        val table = screen.findViewById<View>(R.id.tableTopConstrain)
        // The table starts collapsed at zero height before anything is selected.
        assertEquals(0, table.height)

        select("静安寓所")
        await { rowTitles().isNotEmpty() }
        assertEquals("静安寓所 12套", header.text.toString())
        assertTrue(table.height > 0)
        assertTrue(rowTitles().first().endsWith("静安寓所·1号楼 1001"))
        // 11 is a first page of 10 rooms plus the footer row; the next page brings the other 2 of
        // the 12 counted in the header, giving 13.
        assertEquals(11, recyclerView.adapter!!.itemCount)
        // Only the selected location's marker is raised to the top.
        assertEquals(1, map.markers.count { it.isTop })

        // The first scroll to the end loads the second page; the second brings the footer into
        // view so its final text can be read.
        scrollToEnd()
        await { recyclerView.adapter!!.itemCount == 13 }
        scrollToEnd()
        await { footerText() == "已经全部加载完毕" }

        recyclerView.scrollToPosition(1)
        await { recyclerView.findViewHolderForAdapterPosition(1) != null }
        // Position 1 is the second room row, so the reply is expected to carry room-ja-02 and its
        // house.
        recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { reply != null }
        assertEquals("onSelectedRoom", output().kind)
        assertEquals("room-ja-02", output().data!!.onSelectedRoom!!.id)
        assertEquals("house-ja-1", output().data!!.onSelectedRoom!!.houseID)
    }

    @Test
    fun tappingARoomTypeRepliesOnSelectedFocusRoom() {
        select("张江办公中心")
        await { rowTitles().isNotEmpty() }
        assertEquals("张江办公中心 (3个房型)", screen.findViewById<TextView>(R.id.tableHeaderTextView).text.toString())
        assertEquals(listOf("标准办公室", "大开间"), rowTitles().take(2))

        // Position 1 is the second type row, so the expected reply is type-zj-2 with its location
        // id, and the screen closes.
        recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { reply != null }
        val output = output()
        assertEquals("onSelectedFocusRoom", output.kind)
        assertEquals("type-zj-2", output.data!!.onSelectedFocusRoom!!.id)
        assertEquals("loc-zhangjiang", output.data!!.onSelectedFocusRoom!!.locationid)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun closeHidesTheTableAndReloadsLocations() {
        select("静安寓所")
        await { rowTitles().isNotEmpty() }
        // The reload finds one location, without its latitude.
        data.writeText("""{"locations":[{"id":"loc-new","name":"新开寓所","longitude":"121.4484","locationType":1}]}""")
        screen.findViewById<View>(R.id.closeTableButton).performClick()
        val table = screen.findViewById<View>(R.id.tableTopConstrain)
        // One marker shows the reload used the rewritten file; the extra second of looper time
        // lets the collapse finish before its layout height is read.
        await { table.height == 0 && map.markers.size == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0, table.layoutParams.height)
        // The missing latitude comes back as 0.0, so the camera moves to 0.0 and the file's
        // longitude.
        assertEquals(LatLng(0.0, 121.4484), map.cameraTarget)
        assertEquals(0, map.markers.count { it.isTop })
    }

    @Test
    fun aNullCityURLFromDartIsEmpty() {
        // Replacing the handler after setup affects only calls made from here on.
        dart.setDartHandler("configChannel") { _, result -> result.success(null) }
        configChannel().getCityURL().test().assertValue("")
    }

    @Test
    fun navigationOpensTheRouteOrTheDownloadPage() {
        select("静安寓所")
        await { rowTitles().isNotEmpty() }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        screen.findViewById<View>(R.id.mapNavigationButton).performClick()
        // With the navigation app absent, the button opens a web page; once installPackage adds
        // that app's package, the same button opens a route URI built from the selected location's
        // name and latitude.
        await { shadowOf(screen).peekNextStartedActivity() != null }
        // nextStartedActivity removes this intent, so the second wait below sees only the intent
        // from the second click.
        assertEquals("https://mobile.amap.com/#/", shadowOf(screen).nextStartedActivity.dataString)

        shadowOf(screen.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
        screen.findViewById<View>(R.id.mapNavigationButton).performClick()
        await { shadowOf(screen).peekNextStartedActivity() != null }
        val route = shadowOf(screen).nextStartedActivity.data!!
        assertEquals("amapuri", route.scheme)
        assertEquals("静安寓所（12套）", route.getQueryParameter("dname"))
        assertEquals("31.2290", route.getQueryParameter("dlat"))
    }

    @Test
    fun backRepliesOnBack() {
        // No selection is made first: back must work from the starting state.
        screen.findViewById<View>(R.id.backButton).performClick()
        await { reply != null }
        assertEquals("onBack", output().kind)
        assertTrue(screen.isFinishing)
    }
}
