/*
 * Runs MapRequest against a local BackendServer, started before each test and stopped after it. It
 * checks the parsed locations, the paged rooms and the room types. It also checks that a non-zero
 * response code fails the Single and is pushed to Request.errors too.
 */
package com.prilatia.ovu.client.android.services.networking

import com.prilatia.ovu.client.android.effects.networking.errors.NetworkingError
import com.prilatia.ovu.client.android.effects.networking.request.Request
import com.prilatia.ovu.client.android.stubs.backend.BackendServer
import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapRequestTest {
    private val backend = BackendServer()
    private lateinit var request: Request
    private lateinit var mapRequest: MapRequest

    @Before
    fun setUp() {
        val baseURL = backend.start().toHttpUrl()
        // A fixed base URL and no extra headers, so every request goes to the local server.
        request = Request(getBaseURL = Single.just(baseURL), getHeaders = null)
        mapRequest = MapRequest(request)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `loads a city's locations, then rooms and room types page by page`() {
        val locations = mapRequest.roomLocations("310100").blockingGet()
        assertEquals(listOf("loc-jingan", "loc-xuhui", "loc-zhangjiang"), locations.map { it.id })
        assertEquals(listOf(1, 1, 0), locations.map { it.locationType })
        assertEquals(12, locations[0].houseCount)
        assertEquals(3200.0, locations[0].minPrice)
        // With no city code, four locations come back rather than three.
        assertEquals(4, mapRequest.roomLocations(null).blockingGet().size)

        assertEquals(10, mapRequest.roomInfos("loc-jingan", 1).blockingGet().size)
        // Page 1 holds 10 rooms and page 2 the last 2, room-ja-11 and room-ja-12, which matches
        // loc-jingan's houseCount of 12.
        val lastPage = mapRequest.roomInfos("loc-jingan", 2).blockingGet()
        assertEquals(listOf("room-ja-11", "room-ja-12"), lastPage.map { it.id })
        assertEquals(4200.0, lastPage[0].rentUnitPrice)

        val roomTypes = mapRequest.focusRoomInfos("loc-zhangjiang", 1).blockingGet()
        assertEquals(listOf(3.0, 0.0, 1.0), roomTypes.map { it.freeRoomNum })
    }

    @Test
    fun `a non-zero code fails with the server's message and reaches errors`() {
        // Subscribed before the call, so the error pushed during it is recorded.
        val errors = request.errors.test()
        // pageNum 0 is answered with code "1"; awaitDone waits up to five seconds for the Single
        // to end.
        val failure = mapRequest.roomInfos("loc-jingan", 0).test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        failure.assertError(NetworkingError.ResponesError(code = "1", msg = "pageNum 无效"))
        errors.assertValue(NetworkingError.ResponesError(code = "1", msg = "pageNum 无效"))
    }
}
